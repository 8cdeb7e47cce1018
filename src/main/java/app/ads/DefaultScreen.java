/*
 * Concrete, non-extendable screen that adds nothing to what BaseScreen provides.
 */
package app.ads;

public final class DefaultScreen extends BaseScreen {
}
