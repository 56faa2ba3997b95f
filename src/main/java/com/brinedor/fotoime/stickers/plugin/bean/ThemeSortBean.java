package com.brinedor.fotoime.stickers.plugin.bean;

/** A keyboard package that can apply the themes. */
public class ThemeSortBean {
    private final String name;

    /**
     * Built only by ThemeRespons, from each downSort entry's "name".
     */
    ThemeSortBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
