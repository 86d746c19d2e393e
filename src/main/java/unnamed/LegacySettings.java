/*
 * Deprecated setters that assign the four value fields and four alternate-handle fields inherited
 * from BaseSettings, one at a time, all four from separate arguments, or one argument to all four;
 * nothing is checked, so null is stored as given.
 */
package unnamed;

@Deprecated
public class LegacySettings extends BaseSettings {

    @Deprecated
    public void setPrimaryValue(Descriptor value) {
        primaryValue = value; }

    @Deprecated
    public void setAltValues(Handle alt1, Handle alt2, Handle alt3, Handle alt4) {
        secondaryAlt = alt1;
        primaryAlt = alt2;
        tertiaryAlt = alt3;
        quaternaryAlt = alt4;  }

    @Deprecated
    public void setPrimaryAlt(Handle alternate) {
        primaryAlt = alternate; }

    @Deprecated
    public void setQuaternaryAlt(Handle alternate) {
        quaternaryAlt = alternate; }

    @Deprecated
    public void setQuaternaryValue(Descriptor value) {
        quaternaryValue = value; }

    @Deprecated
    public void setSecondaryAlt(Handle alternate) {
        secondaryAlt = alternate; }

    @Deprecated
    public void setAllAlt(Handle alternate) {
        secondaryAlt = alternate;
        primaryAlt = alternate;
        tertiaryAlt = alternate;
        quaternaryAlt = alternate; }

    @Deprecated
    public void setTertiaryValue(Descriptor value) {
        tertiaryValue = value; }

    @Deprecated
    public void setSecondaryValue(Descriptor value) {
        secondaryValue = value; }

    @Deprecated
    public void setTertiaryAlt(Handle handle) {
        tertiaryAlt = handle; }

    @Deprecated
    public void setAllValues(Descriptor value1, Descriptor value2, Descriptor value3, Descriptor value4) {
        primaryValue = value1;
        tertiaryValue = value2;
        quaternaryValue = value3;
        secondaryValue = value4; }

    @Deprecated
    public void fillAllValues(Descriptor value) {
        primaryValue = value;
        tertiaryValue = value;
        quaternaryValue = value;
        secondaryValue = value; }
}
