package app.ads;

/** Base of the screens; declares nothing, as nothing is called on it. */
public class BaseScreen {
}
