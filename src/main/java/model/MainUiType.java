package model;

/** The home layouts other than the default one, by the value stored as type_main_ui. */
public enum MainUiType {
    UI_MAIN_2(2), UI_MAIN_3(3), UI_MAIN_4(4);

    private final int value;

    MainUiType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
