package app.core;

/**
 * A dialog offering a ChoiceList; its picks are handled by DialogClickHandler (action 3).
 */
public final class ChoiceDialog {
}
