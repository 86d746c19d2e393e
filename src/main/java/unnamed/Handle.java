/*
 * An empty class; BaseSettings declares four protected fields of this type.
 */
package unnamed;

public class Handle {
}
