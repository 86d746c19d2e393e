/*
 * Declares nine abstract callbacks that a class implements; no behavior is defined here, so each
 * result comes from the implementation.
 */
package unnamed;

public interface RenderCallback {
    Object interpolate(Object o, float f1, float f2);
    /**
     * The boxed Boolean return permits null, unlike isVisibleAt's primitive boolean.
     */
    Boolean validateBounds(Object o, Object o2, float f1, float f2, String[] strings, float[] floats);
    void logEvent(int i, String s, Object o, Object o2);
    long elapsedNanos();
    float measureWidth(Object o, int i, float f, float f2);
    void notifyListener(Object o, int i, String s, Object o2);
    void onProgress(float f);
    boolean isVisibleAt(Object o, int i, int i2, float f, float f2);
    int computeOffset(int i, String s, Object o, float[] floats, int i2, float[] floats2, int i3);
}
