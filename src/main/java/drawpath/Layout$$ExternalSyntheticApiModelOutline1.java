/*
 * An empty abstract class in package drawpath that declares no fields, constructors or methods.
 */
package drawpath;

public abstract class Layout$$ExternalSyntheticApiModelOutline1 {
}
