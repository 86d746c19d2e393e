/*
 * Pins where each of LegacySettings' two four-argument setters puts each argument among the four
 * named slots.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class LegacySettingsTest {
    @Test
    public void settersFillTheSlotsInTheirDocumentedOrder() {
        LegacySettings s = new LegacySettings();
        Handle[] h = {new Handle(), new Handle(), new Handle(), new Handle()};
        Descriptor[] d = {new Descriptor(), new Descriptor(), new Descriptor(), new Descriptor()};
        s.setAltValues(h[0], h[1], h[2], h[3]);
        s.setAllValues(d[0], d[1], d[2], d[3]);
        // setAltValues swaps its first two arguments and keeps the other two in place.
        assertArrayEquals(new Object[] {h[1], h[0], h[2], h[3]},
                new Object[] {s.primaryAlt, s.secondaryAlt, s.tertiaryAlt, s.quaternaryAlt});
        // setAllValues sends its fourth argument to secondaryValue, which shifts the second and
        // third arguments to tertiary and quaternary.
        assertArrayEquals(new Object[] {d[0], d[3], d[1], d[2]},
                new Object[] {s.primaryValue, s.secondaryValue, s.tertiaryValue, s.quaternaryValue});
    }
}
