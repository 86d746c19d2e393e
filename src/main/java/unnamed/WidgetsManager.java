// Widget catalogue (types 1..5 x positions 1..6) and the saved widgets, kept as Gson JSON in SharedPreferences
package unnamed;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.icu.util.Calendar;
import android.net.Uri;
import androidx.core.content.ContextCompat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import com.welmeno.smallwidget.mihoa.R;
import com.welmeno.smallwidget.mihoa.widgets.bean.WidgetsItem;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Every method that reads or writes goes through the static context, so init must run before any
 * of them.
 */
public class WidgetsManager {
    private static final String[] TYPE_NAMES = {"热门", "倒数日", "拍立得", "敲木鱼", "打工人日历"};
    private static final String[] STYLE_NAMES = {"", "经典", "简约"};
    private static final int[] PREVIEWS = {R.mipmap.widget_preview_1, R.mipmap.widget_preview_2,
            R.mipmap.widget_preview_3, R.mipmap.widget_preview_4, R.mipmap.widget_preview_5};
    /**
     * Calendars are stored as epoch milliseconds and rebuilt through Calendar.getInstance, so in
     * the device's current time zone. The hierarchy adapter also covers Calendar subclasses.
     */
    private static final Gson GSON = new GsonBuilder().registerTypeHierarchyAdapter(Calendar.class, new TypeAdapter<Calendar>() {
        @Override
        public void write(JsonWriter out, Calendar value) throws IOException {
            out.value(value.getTimeInMillis());
        }

        @Override
        public Calendar read(JsonReader in) throws IOException {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(in.nextLong());
            return calendar;
        }
    }).create();

    // The saved widgets, read from the store on each access: an editor's changes to an item reach it only through insertWidget
    public static List<WidgetsItem> widgetList = new AbstractList<WidgetsItem>() {
        // Each call parses the whole stored JSON. A size() followed by get(i) reads twice and
        // returns distinct objects, while iterating reads once.
        @Override
        public WidgetsItem get(int index) {
            return read().get(index);
        }

        @Override
        public int size() {
            return read().size();
        }

        @Override
        public Iterator<WidgetsItem> iterator() {
            return read().iterator();
        }
    };
    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    private static List<WidgetsItem> read() {
        // Before anything is saved the key is absent, and the empty default gives an empty list.
        String json = context.getSharedPreferences("widgets", Context.MODE_PRIVATE).getString("list", "");
        return json.isEmpty() ? new ArrayList<>() : GSON.fromJson(json, new TypeToken<ArrayList<WidgetsItem>>() {}.getType());
    }

    // Positions pair up as (1,2), (3,4), (5,6), each pair sharing a style word; 1, 4, 5 are small
    public static WidgetsItem getWidgetsItem(int type, int position) {
        if (type < 1 || type > 5 || position < 1 || position > 6) return null;
        WidgetsItem item = new WidgetsItem();
        item.setType(type);
        item.setPosition(position);
        item.setItemType(position % 2);
        item.setBig(position == 2 || position == 3 || position == 6);
        // For type 2, position 3: itemType is 3 % 2 = 1, the item is big, and style index (3-1)/2
        // = 1 picks 经典, so the name is 倒数日经典大. Positions 1 and 2 take the empty style word.
        item.setName(TYPE_NAMES[type - 1] + STYLE_NAMES[(position - 1) / 2] + (item.isBig() ? "大" : "小"));
        item.setResId(PREVIEWS[type - 1]);
        return item;
    }

    // getWidgetsItem builds a fresh item on each call, so it can be handed out as a new one
    public static WidgetsItem newWidgetsItem(int type, int position) {
        return getWidgetsItem(type, position);
    }

    public static Drawable getTakeDrawable(int slot, WidgetsItem item) {
        String uri = slot == 1 ? item.getTakeUri1() : item.getTakeUri2();
        // An empty URI means no photo was picked, so the default face image is returned.
        if (uri.isEmpty()) return ContextCompat.getDrawable(context, R.mipmap.ic_take_face);
        // The URI's path is decoded as a file. BitmapFactory gives a null bitmap when it cannot
        // read one.
        return new BitmapDrawable(context.getResources(), BitmapFactory.decodeFile(Uri.parse(uri).getPath()));
    }

    public static void insertWidget(WidgetsItem item) {
        List<WidgetsItem> list = read();
        // Id 0 marks an unsaved item. The new id is the current time in milliseconds, stepped up
        // past any id already taken: with 1000 and 1001 stored and a clock of 1000, it becomes
        // 1002.
        if (item.getId() == 0) {
            long id = System.currentTimeMillis();
            while (indexOf(list, id) >= 0) id++;
            item.setId(id);
        }
        // The id is set on the caller's own object, so the caller can read it afterwards. An
        // existing id replaces that entry in place and keeps its order; a new id is appended.
        int index = indexOf(list, item.getId());
        if (index >= 0) list.set(index, item);
        else list.add(item);
        // The whole list is rewritten each time. widgetList sees the change at once because apply
        // updates the in-memory preferences first.
        context.getSharedPreferences("widgets", Context.MODE_PRIVATE).edit().putString("list", GSON.toJson(list)).apply();
    }

    private static int indexOf(List<WidgetsItem> list, long id) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) return i;
        }
        return -1;
    }
}
