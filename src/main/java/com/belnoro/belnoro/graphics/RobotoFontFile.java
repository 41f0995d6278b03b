/*
 * Registers the bundled RobotoMono-Medium.ttf resource with the local graphics environment once,
 * on the first getInstance call, and then builds bold fonts of any size by family name.
 */
package com.belnoro.belnoro.graphics;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.InputStream;

public class RobotoFontFile {
    private static RobotoFontFile me;
    private RobotoFontFile() {}

    private static final String FontName = "Roboto Mono Medium";

    /**
     * me is set only after registration succeeds, so a call that throws leaves it null and the
     * next call tries again.
     */
    public static RobotoFontFile getInstance() throws IOException, FontFormatException {
        if (me == null) {
            registerFontFile();
            me = new RobotoFontFile();
        }
        return me;
    }

    public Font getFontWithSize(int fontSize) {
        // Relies on registration having happened first; AWT substitutes a default font for a name
        // it does not know.
        return new Font(FontName, Font.BOLD, fontSize);
    }

    private static void registerFontFile() throws IOException, FontFormatException {
        try (InputStream is = RobotoFontFile.class.getClassLoader().getResourceAsStream("RobotoMono-Medium.ttf")) {
            GraphicsEnvironment.getLocalGraphicsEnvironment().registerFont(Font.createFont(Font.TRUETYPE_FONT, is));
        }
    }

    public static void printAvailableFonts() {
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        Font[] fonts = ge.getAllFonts();
        for (Font font: fonts) {
            System.out.print(font.getFontName() + " : ");
            System.out.println(font.getFamily());
        }
    }
}
