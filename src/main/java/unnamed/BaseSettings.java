/*
 * Four protected Descriptor fields and four protected Handle fields, all null until assigned.
 */
package unnamed;

// The slots LegacySettings fills
public class BaseSettings {
    protected Descriptor primaryValue;
    protected Descriptor secondaryValue;
    protected Descriptor tertiaryValue;
    protected Descriptor quaternaryValue;
    protected Handle primaryAlt;
    protected Handle secondaryAlt;
    protected Handle tertiaryAlt;
    protected Handle quaternaryAlt;
}
