/*
 * Renders text into a bitmap and turns it into a grid that is true only where a pixel is pure
 * white. grid picks a font, and imageWithText centres each line to the longest line's character
 * count, sizes the image from those lines and draws them one font size plus one pixel apart.
 * toGrid then samples every pixel into an [x][y] array, which visualize prints back as rows of '#'
 * and spaces.
 */
package com.belnoro.belnoro.graphics;

import io.vavr.control.Try;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.Comparator;
import java.util.function.Predicate;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class Fn {
    private static final Logger log = Logger.getLogger(Fn.class.getName());

    protected static Predicate<String> containsNonAscii = s -> Pattern.compile("[^\\x00-\\x7F]").matcher(s).find();

    /**
     * Text with any non-ASCII character gets bold Monospaced. Other text gets Roboto Mono, and any
     * exception while loading it is logged and falls back to Monospaced.
     */
    protected static Font selectFont(String s, int fontSize) {
        if (containsNonAscii.test(s)) {
            return new Font("Monospaced",  Font.BOLD, fontSize);
        }
        return
            Try.of( () -> RobotoFontFile.getInstance().getFontWithSize(fontSize) ).
                getOrElse( () -> {
                    log.severe("Unable to load Roboto font.");
                    return new Font( "Monospaced",  Font.BOLD, fontSize );
                });
    }

    public static boolean[][] grid(String text, int fontSize) {
        // Null or blank text becomes "?", because an empty string would measure zero wide and
        // BufferedImage rejects a zero width.
        if (text == null || text.trim().equals("")) { text = "?"; }
        Font font = selectFont(text, fontSize);
        BufferedImage bi = imageWithText(text, font, true);
        return toGrid(bi);
    }

    public static BufferedImage imageWithText(String text, Font font, boolean antialiasing) {
        String[] ss = standardize(text);
        // A TYPE_INT_RGB image starts all black, so pixels that are never drawn on never count as
        // white.
        BufferedImage image = new BufferedImage(imageWidth(ss, font), imageHeight(ss, font), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setFont(font);
        Graphics2D graphics = (Graphics2D) g;
        if (antialiasing) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        drawStrings(g, font, ss);
        return image;
    }

    protected static String[] standardize(String s) {
        String[] tokens = s.split("\n");
        int maxLength = Stream.of(tokens).max(Comparator.comparing(String::length)).get().length();
        for (int i = 0; i < tokens.length; i++) {
            tokens[i] = paddingLeftRight(tokens[i], maxLength);
        }
        return tokens;
    }

    public static String paddingLeftRight(String s, int fixedLength) {
        // Needs fixedLength of at least s.length(), or String.repeat throws on the negative count.
        // An odd delta puts the extra space on the right: "ab" padded to 5 gives one space, "ab",
        // then two spaces.
        int delta = fixedLength - s.length();
        StringBuilder sb = new StringBuilder();
        sb.append(" ".repeat(delta/2));
        sb.append(s);
        sb.append(" ".repeat(delta/2 + delta%2));
        return sb.toString();
    }

    private static void drawStrings(Graphics g, Font font, String[] ss) {
        int baseline = baseline(g, font);
        int fontSize = font.getSize();
        int lineNum = 0;
        for (String s : ss) {
            // Lines sit fontSize + 1 pixels apart, the same pitch imageHeight assumes. At size 16
            // the second baseline is 17 pixels below the first.
            int y = lineNum * (fontSize + 1) + baseline;
            g.drawString(s, 0, y);
            lineNum++;
        }
    }

    private static boolean[][] toGrid(BufferedImage img) {
        boolean[][] result = new boolean[img.getWidth()][img.getHeight()];
        for (int x = 0; x < result.length; x++) {
            for (int y = 0; y < result[0].length; y++) {
                // Only exact white counts, so grey antialiased edge pixels read as false.
                result[x][y] = img.getRGB(x, y) == Color.WHITE.getRGB();
            }
        }
        return result;
    }

    public static String visualize(boolean[][] grid) {
        StringBuilder sb = new StringBuilder();
        // Rows are y and columns are x, which undoes the [x][y] layout that toGrid builds.
        for (int y = 0; y < grid[0].length; y++) {
            for (int x = 0; x < grid.length; x++) {
                sb.append(grid[x][y] ? "#" : " ");
            }
            sb.append('\n');
        }
        return sb.toString();
    }

    private static int baseline(Graphics g, Font f) {
        FontMetrics fm = g.getFontMetrics(f);
        return fm.getAscent() - fm.getDescent();
    }

    private static int imageWidth(String[] ss, Font font) {
        // Lines of equal length can still differ in width when they hold non-ASCII glyphs, so the
        // widest one is taken.
        return Stream.of(ss).mapToInt(s -> imageWidth(s, font)).max().getAsInt();
    }

    private static int imageWidth(String text, Font font) {
        BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        Graphics g = img.getGraphics();
        g.setFont(font);
        // ASCII lines are measured as the same number of 'a' glyphs, so ASCII lines of equal
        // length get equal widths. Lines with non-ASCII characters are measured as written.
        return g.getFontMetrics().stringWidth(subWithA(text));
    }

    private static int imageHeight(String[] ss, Font font) {
        // Three lines at size 16 give (16 + 1) * 3 - 1 = 50 pixels.
        return (font.getSize() + 1) * ss.length - 1;
    }

    private static String subWithA(String s) {
        if (containsNonAscii.test(s)) { return s; }
        return "a".repeat(s.length());
    }
}
