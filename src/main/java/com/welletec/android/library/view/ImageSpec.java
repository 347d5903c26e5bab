package com.welletec.android.library.view;

public class ImageSpec {
    public ImageSpec(String name, String extension) {
        this.name = name;
        this.extension = extension;

        lowResSuffix = "@1x";
        highResSuffix = "@2x";
    }

    /**
     * The suffixes are public, so setting one to null marks that resolution as absent.
     */
    public boolean hasLowRes() {
        return lowResSuffix != null;
    }

    public boolean hasHighRes() {
        return highResSuffix != null;
    }

    public String lowResFileName() {
        return name + lowResSuffix + "." + extension;
    }

    public String highResFileName() {
        return name + highResSuffix + "." + extension;
    }

    public String name;
    public String extension;
    public String lowResSuffix;
    public String highResSuffix;
    public Dimensions size = new Dimensions();
}
