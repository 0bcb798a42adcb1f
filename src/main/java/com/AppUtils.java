package com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.Rectangle2D;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.DecimalFormat;
import java.text.Format;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import net.sourceforge.retroweaver.runtime.java.lang.Double_;
import net.sourceforge.retroweaver.runtime.java.lang.String_;

/**
 * Basic service methods
 */
public final class AppUtils {
    private static Logger log;
    static {
        log = Logger.getLogger(AppUtils.class .getName());
    }
    static {
        new Random(System.currentTimeMillis());
        System.getProperty("os.name").toLowerCase();
    }
    public static boolean macOs;
    static {
        macOs = System.getProperty("os.name").toLowerCase().startsWith("mac os x");
    }
    public static boolean linux;
    static {
        linux = String_.contains(System.getProperty("os.name").toLowerCase(), "linux");
    }
    private static Format decimal3;
    static {
        // Trailing zeros are dropped, so 2.5 gives "2.5" and 2.0 gives "2".
        decimal3 = new DecimalFormat("#.###");
    }
    private static Format integer0;
    static {
        // Rounds to a whole number with half-even rounding, so 2.5 gives "2" and 3.5 gives "4".
        integer0 = new DecimalFormat("0");
    }
    private static Format oneDecimal;
    static {
        // Always prints one decimal, so 2 gives "2.0".
        oneDecimal = new DecimalFormat("0.0");
    }
    private static Format twoDecimal;
    static {
        twoDecimal = new DecimalFormat("0.00");
    }
    private static Format threeDecimal;
    static {
        threeDecimal = new DecimalFormat("0.000");
    }
    private static Class ownClass;

    /**
     * Fixed when the class loads: true only when the lowercased os.name starts with "mac os x".
     */
    public static boolean isMacOs() {
        return macOs;
    }

    /**
     * Check if the desktop height is less than 800 pixels.
     */
    public static boolean isSmallScreen() {
        Dimension screenSize;
        boolean small;
        // Reads the screen size on every call; exactly 800 pixels high does not count as small.
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        if (screenSize.height < 800) {
            small = true;
        }
        else {
            small = false;
        }
        return small;
    }

    /**
     * Return a titled border.
     */
    public static Border titledBorder(String title) {
        Border border;
        CompoundBorder cb;
        EmptyBorder em;
        border = new TitledBorder(title);
        em = new EmptyBorder(5, 5, 5, 5);
        // The title frame is outside and the padding inside, so the 5-pixel gap sits between the
        // frame line and the content.
        cb = new CompoundBorder(border, em);
        return cb;
    }

    /**
     * Fixed when the class loads: true when the lowercased os.name contains "linux" anywhere.
     */
    public static boolean isLinux() {
        return linux;
    }

    public static void centerWindow(Window w) {
        Point p;
        // Uses the window's current size, so size or pack the window before centering it.
        p = AppUtils.centeredLocation(w.getSize());
        w.setLocation(p);
    }

    /**
     * Compute location of the window to be centered.
     */
    public static Point centeredLocation(Dimension windowSize) {
        Dimension descktop;
        int x;
        int y;
        Point p;
        /*
         * If window is larger than screen, it won't be fully visible. This method
         * doesn't check for that.
         * 
         * Left margin: (screen width - window width) / 2
         * 
         * Top margin: (screen height - window height) / 2
         */
        descktop = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer division, e.g. a 1920x1080 screen and an 800x600 window give (560, 240); the
        // result is negative when the window is larger than the screen.
        x = (int) ((descktop.width - windowSize.width) / 2);
        y = (int) ((descktop.height - windowSize.height) / 2);
        p = new Point(x, y);
        return p;
    }

    /**
     * Finds tokens separated by any run of spaces and commas, storing each token's first and last
     * index (both inclusive) and returning the count. For "ab, c" this gives starts {0,4}, ends
     * {1,4} and 2. The arrays must have room for every token; separators alone give no range.
     */
    public static int parseRanges(String s, int[] starts, int[] ends) {
        int i;
        char c;
        int count;
        int state; // 1: between ranges, 2: inside a range
        count = 0;
        i = 0;
        state = 1;
        for (i = 0; i < s.length(); i++) {
            c = s.charAt(i);
            switch (state) {
            case 1:
                if (c == ' ') {
                    // remain between ranges
                }
                else if (c == ',') {
                    // remain between ranges
                }
                else {
                    // c starts a range
                    starts[count] = i;
                    state = 2;
                }
                break; // between ranges
            case 2:
                if (c == ' ') {
                    // cap end
                    ends[count] = i - 1;
                    state = 1;
                    count++;
                }
                else if (c == ',') {
                    // cap range
                    ends[count] = i - 1;
                    state = 1;
                    count++;
                }
                else {
                    // still in range
                }
                break; // inside a range
            }
        }
        // A token running to the end of the string is closed here.
        if (state == 2) {
            ends[count] = s.length() - 1;
            count++;
        }
        return count;
    }

    /**
     * The output has no spaces, so splitInts reads it back: {1,2} gives "1,2" and an empty array
     * gives "".
     */
    public static String joinInts(int[] ints) {
        StringBuffer sb;
        sb = new StringBuffer();
        for (int i = 0; i < ints.length; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(String.valueOf(ints[i]));
        }
        return sb.toString();
    }

    /**
     * Elements are neither quoted nor escaped, so a comma inside an element cannot be told apart
     * from a separator.
     */
    public static String joinStrings(String[] strings) {
        StringBuffer sb;
        sb = new StringBuffer();
        for (int i = 0; i < strings.length; i++) {
            if (i != 0) {
                sb.append(",");
            }
            sb.append(strings[i]);
        }
        return sb.toString();
    }

    /**
     * Split a list of comma-separated integers into individual tokens.
     */
    public static int[] splitInts(String list) {
        int[] rv;
        String[] parts;
        // Blank or whitespace-only input gives an empty array instead of a parse error.
        if (list.trim().equals("")) {
            return new int[0];
        }
        else {
            // String.split drops trailing empty parts, so "1,2," gives {1,2}. An empty part in the
            // middle, as in "1,,2", makes parseInt throw NumberFormatException.
            parts = list.split(",");
            rv = new int[parts.length];
            for (int i = 0; i < parts.length; i++) {
                rv[i] = Integer.parseInt(parts[i].trim());
            }
        }
        return rv;
    }

    /*
     * Generate a code for the specified text.
     * 
     * @param text
     * that you want to encode
     * 
     * @param numBytes
     * in the encoding
     * 
     * @param allowableChars
     * characters of the text that affect the code; any other character
     * leaves the salt values unchanged
     * 
     * @param allowedChars
     * set of characters allowed in the result.
     */
    public static String deriveCode(String text, int numBytes, String allowableChars, String allowedChars) {
        char c;
        int alphaNum;
        int val;
        String code;
        int[] salts;
        // Uppercasing happens before the lookup, so allowableChars must hold uppercase letters for
        // letters to count.
        text = text.toUpperCase();
        salts = new int[numBytes];
        for (int i = 0; i < numBytes; i++) {
            // arbitrary 'seeds'
            salts[i] = 7 * i;
        }
        // start with the length of the text
        val = text.length();
        for (int i = 0; i < text.length(); i++) {
            c = text.charAt(i);
            // Characters missing from allowableChars leave the salts alone, but they still add to
            // the starting length in val.
            alphaNum = allowableChars.indexOf(c) + 1;
            if (alphaNum != 0) {
                // shift salt once for every character in the text
                for (int j = 0; j < numBytes; j++) {
                    // val grows on every salt update, so each salt and each position gets its own
                    // multiplier.
                    val++;
                    salts[j] = ((salts[j] * alphaNum * val) % 11111) + 1;
                }
            }
        }
        code = "";
        for (int i = 0; i < numBytes; i++) {
            // allowedChars must not be empty.
            code = code + allowedChars.charAt(salts[i] % allowedChars.length());
        }
        return code;
    }

    /**
     * Break the comma-separated line into individual strings.
     */
    public static List parseCsvLine(String line) {
        char[] chars;
        List rv;
        int start;
        char c;
        int endsWithString;
        CsvState state;
        log.log(Level.FINER, line);
        state = CsvState.SPACE;
        chars = line.toCharArray();
        start = 0;
        endsWithString = 0;
        rv = new ArrayList();
        for (int i = 0; i < chars.length; i++) {
            c = chars[i];
            switch (c) {
            case ' ':
            case '\t':
                if (state == CsvState.WORD) {
                    rv.add(line.substring(start, i));
                    // Set to 1 so that a comma after the whitespace does not add an extra empty
                    // field.
                    endsWithString = 1;
                    state = CsvState.SPACE;
                }
                break;
            case ',':
                if (state == CsvState.WORD) {
                    rv.add(line.substring(start, i));
                    // Reset to 0 so that a second comma right after this one yields an empty
                    // field.
                    endsWithString = 0;
                    state = CsvState.SPACE;
                }
                else if (state == CsvState.SPACE) {
                    // A comma with no field pending stands for an empty field, as in ",a" giving
                    // ["","a"].
                    if (endsWithString == 0) {
                        rv.add("");
                    }
                    endsWithString = 0;
                }
                break;
            case '"':
                if (state == CsvState.SPACE) {
                    start = i + 1;
                    state = CsvState.STRING;
                }
                else if (state == CsvState.STRING) {
                    // quoted string
                    boolean doubledQuote = false;
                    if (i < chars.length - 1) {
                        if (chars[i + 1] == '"') {
                            doubledQuote = true;
                            // Skips the second quote of the pair; the replace below collapses each
                            // pair to one quote.
                            i++; // skip doubled quote
                        }
                    }
                    if (!doubledQuote) {
                        rv.add(String_.replace(line.substring(start, i), "\"\"", "\""));
                        endsWithString = 1;
                        state = CsvState.SPACE;
                    }
                }
                break;
            default:
                if (state == CsvState.SPACE) {
                    start = i;
                    state = CsvState.WORD;
                }
                break;
            }
        }
        // A word running to the end of the line is flushed here. A trailing comma gives a final
        // "", and an empty line gives [""].
        if (state == CsvState.WORD) {
            rv.add(line.substring(start));
        }
        else if (state == CsvState.SPACE) {
            if (endsWithString == 0) {
                rv.add("");
            }
        }
        else {
            // Only an unclosed quote reaches this branch; that field is dropped and the fields
            // found so far are returned.
            log.log(Level.WARNING, "Error parsing csv: '" + line + "'");
        }
        return rv;
    }

    /**
     * Draw text wrapping lines if it exceeds given width.
     *
     * @return height which was needed for the text drawn
     */
    public static int drawWrappedText(Graphics2D g, String txt, int x, int y, int wrappingWidth,
            TextAlignment alignment) {
        AttributedString attrString;
        AttributedCharacterIterator paragraph;
        int paragraphStart;
        int paragraphEnd;
        LineBreakMeasurer lineMeasurer;
        FontRenderContext formatter;
        float drawPosY = y;
        attrString = new AttributedString(txt);
        // The text must not be empty, because AttributedString rejects attributes on a zero-length
        // range.
        attrString.addAttribute(TextAttribute.FONT, g.getFont());
        paragraph = attrString.getIterator();
        paragraphStart = paragraph.getBeginIndex();
        paragraphEnd = paragraph.getEndIndex();
        formatter = g.getFontRenderContext();
        lineMeasurer = new LineBreakMeasurer(paragraph, formatter);
        lineMeasurer.setPosition(paragraphStart);
        drawPosY = y;
        // Get lines until the entire paragraph has been displayed.
        while (lineMeasurer.getPosition() < paragraphEnd) {
            // Retrieve next layout.
            TextLayout layout;
            layout = lineMeasurer.nextLayout(wrappingWidth);
            // Compute pen x position.
            Rectangle2D bounds;
            float drawPosX;
            // Move y-coordinate down.
            drawPosY += layout.getAscent();
            bounds = layout.getBounds();
            // Draw the TextLayout at (drawPosX, drawPosY).
            if (alignment == TextAlignment.left) {
                drawPosX = x;
                layout.draw(g, drawPosX, drawPosY);
            }
            else if (alignment == TextAlignment.center) {
                // Number of pixels to left of text cell.
                // box width - text width
                // left margin begins 1/2 way through empty space
                drawPosX = (float) (x + (wrappingWidth - bounds.getWidth()) / 2.0);
                layout.draw(g, drawPosX, drawPosY);
            }
            else if (alignment == TextAlignment.right) {
                // Number of pixels to left of text cell.
                // box width - text width
                drawPosX = (float) (x + (wrappingWidth - bounds.getWidth()));
                layout.draw(g, drawPosX, drawPosY);
            }
            drawPosY += layout.getDescent() + layout.getLeading();
        }
        // For example, three lines of ascent 12, descent 3 and no leading starting at y = 100 end
        // at 145 and return 45.
        return ((int) drawPosY) - y;
    }

    /**
     * Bind an action to the specified component. Its accelerator key, if any, is
     * registered for when the component or one of its children has the focus.
     */
    public static void bindAction(JComponent component, Action action) {
        if (action.getValue(Action.ACCELERATOR_KEY) != null) {
            component.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(
                    (KeyStroke) action.getValue(Action.ACCELERATOR_KEY), action.getValue(Action.ACTION_COMMAND_KEY));
        }
        // Registered even without an accelerator, so the command can still be looked up in the
        // action map.
        component.getActionMap().put(action.getValue(Action.ACTION_COMMAND_KEY), action);
    }

    // This method calculate best position of a window. Put it below of a component.
    /**
     * Calculate a location for the specified window (of specified width and
     * height) to be positioned below the given rectangle.
     */
    public static Point locationBelow(Rectangle r, int dialogWidth, int dialogHeight) {
        Point result;
        Dimension screenSize;
        result = new Point();
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // dialog top left corner position x
        result.x = r.x;
        // dialog top left corner position y
        result.y = r.y + r.height;
        // Clamping happens only when the dialog fits; a dialog at least as wide as the screen
        // keeps x = r.x.
        if (dialogWidth < screenSize.width) {
            // left
            if (result.x < 0) { // left
                result.x = 0; // left edge on the screen
                // right
            }
            else if ((result.x + dialogWidth) > screenSize.width) {
                result.x = screenSize.width - dialogWidth;
            }
        }
        if (dialogHeight < screenSize.height) {
            // top
            if (result.y < 0) {
                result.y = 0; // top of the screen
            }
            else if ((result.y + dialogHeight) > screenSize.height) {
                // bottom
                if ((r.y - dialogHeight) > 0) {
                    result.y = r.y - dialogHeight; // to top
                }
                else {
                    result.y = screenSize.height - dialogHeight; // bottom of the screen
                }
            }
        }
        return (result);
    }

    /**
     * Calculate a location for the specified window (of specified width and
     * height) to be positioned to the right of the given rectangle.
     */
    public static Point locationRight(Rectangle r, int dialogWidth, int dialogHeight) {
        Point result;
        Dimension screenSize;
        result = new Point();
        screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // dialog top left corner position x
        result.x = r.x + r.width;
        // dialog top left corner position y
        result.y = r.y;
        if (dialogWidth < screenSize.width) {
            // left
            if (result.x < 0) { // left
                result.x = 0; // left edge on the screen
                // right
            }
            else if ((result.x + dialogWidth) > screenSize.width) {
                result.x = screenSize.width - dialogWidth;
            }
        }
        if (dialogHeight < screenSize.height) {
            // top
            if (result.y < 0) {
                result.y = 0; // top of the screen
            }
            else if ((result.y + dialogHeight) > screenSize.height) {
                // bottom
                if ((r.y + r.height - dialogHeight) > 0) {
                    result.y = r.y + r.height - dialogHeight; // align with the bottom of the rectangle
                }
                else {
                    result.y = screenSize.height - dialogHeight; // bottom of the screen
                }
            }
        }
        return (result);
    }

    /**
     * Starts from the parent, so c itself never matches. Subclasses of ancestorClass match, and
     * the result is null when no ancestor matches.
     */
    private static Component findAncestor(Component c, Class ancestorClass) {
        Component parent;
        parent = c.getParent();
        while (parent != null && !ancestorClass.isAssignableFrom(parent.getClass())) {
            parent = parent.getParent();
        }
        return parent;
    }

    private static Class frameClass;

    public static Frame findParentFrame(Component c) {
        Frame rv;
        Class cls;
        // Resolves the Frame class once and caches it in frameClass.
        cls = frameClass == null ? (frameClass = new Frame[0].getClass().getComponentType()) : frameClass;
        rv = (Frame) findAncestor(c, cls);
        return rv;
    }

    /**
     * Copy a file from one location to another.
     */
    public static void copyFile(String from, String to) throws IOException {
        copyToFile(new FileInputStream(from), to);
    }

    /**
     * Copy a class path resource to a file.
     */
    public static void copyResource(String from, String to) throws IOException {
        InputStream in;
        in = (ownClass == null ? (ownClass = new AppUtils[0].getClass().getComponentType())
                : ownClass).getResourceAsStream(from);
        if (in == null) {
            throw new IOException("Resource not found: " + from);
        }
        copyToFile(in, to);
    }

    /**
     * Copies the stream to the file and closes both. An existing target file is truncated and
     * overwritten.
     */
    private static void copyToFile(InputStream in, String to) throws IOException {
        try {
            FileOutputStream out = new FileOutputStream(to);
            try {
                byte[] buf = new byte[1024];
                int amt = in.read(buf);
                while (amt != -1) {
                    out.write(buf, 0, amt);
                    amt = in.read(buf);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Try's parsing an integer from the specified string. If this fails for any
     * reason, it returns zero.
     */
    public static int parseIntOrZero(String s) {
        int rv;
        rv = 0;
        try {
            rv = Integer.parseInt(s);
        } catch (Exception ex) {
            rv = 0;
        }
        return rv;
    }

    /**
     * Converts a swing Color to a string representing a hex RGB value, like
     * 09216A.
     */
    public static String toHex(Color color) {
        String hex;
        // Alpha is masked off, and OR-ing in 0x01000000 forces seven hex digits, so dropping the
        // first keeps leading zeros. For example, RGB 0x09216A becomes "109216a" and then
        // "09216a", in lowercase.
        hex = Integer.toHexString(color.getRGB() & 0x00ffffff | 0x01000000).substring(1);
        return hex;
    }

    /**
     * Given a command key, activate the list item with a label starting with that
     * key. If it's already active, activate the next one.
     */
    public static void selectItemStartingWith(JList aList, char command) {
        int cursor;
        String element;
        int nextPos;
        boolean found;
        int lastPos;
        // -1 when nothing is selected, so the scan starts at index 0.
        cursor = aList.getSelectedIndex();
        int len = aList.getModel().getSize();
        if (len == 0) {
            return;
        }
        nextPos = (cursor + 1) % len;
        found = false;
        lastPos = cursor;
        // bounds the search when nothing is selected
        int steps = 0;
        style1: {
            // With a selection, the scan covers the other items and stops before reaching the
            // selected one again. If that item is the only match, the selection does not change.
            while (nextPos != lastPos && steps < len) {
                // Uses toString of each element, so elements must not be null; the comparison
                // ignores case.
                element = aList.getModel().getElementAt(nextPos).toString().toLowerCase();
                if (element.length() > 0) {
                    if (element.charAt(0) == Character.toLowerCase(command)) {
                        found = true;
                        break style1;
                    }
                }
                nextPos = (nextPos + 1) % len;
                steps++;
            }
        }
        if (found) {
            aList.setSelectedIndex(nextPos);
        }
    }

    /**
     * Add a directory and all subdirectories to the provided zip output stream.
     */
    public static void addDirToZip(File dir, ZipOutputStream o) throws Exception {
        addDirToZip(dir, dir.getAbsolutePath(), o);
    }

    /**
     * Entry names are relative to parentPath, the directory of the outermost call, so files in
     * subdirectories keep their folder.
     */
    private static void addDirToZip(File dir, String parentPath, ZipOutputStream o) throws Exception {
        FileInputStream fi;
        BufferedInputStream origin;
        String filePath;
        ZipEntry zipEntry;
        int count;
        byte[] data = new byte[2048];
        File[] files;
        files = dir.listFiles();
        for (int i = 0; i < files.length; i++) {
            // A file with this name is skipped at every level.
            if (files[i].getName().equals("dietdb.lck")) {
                // skip the lock file
                continue;
            }
            if (files[i].isDirectory()) {
                addDirToZip(files[i], parentPath, o);
                continue;
            }
            fi = new FileInputStream(files[i]);
            try {
                origin = new BufferedInputStream(fi, 2048);
                // The + 1 removes the separator.
                filePath = files[i].getPath().substring(parentPath.length() + 1);
                zipEntry = new ZipEntry(filePath);
                o.putNextEntry(zipEntry);
                while ((count = origin.read(data, 0, 2048)) != -1) {
                    o.write(data, 0, count);
                }
            } finally {
                fi.close();
            }
            o.closeEntry();
        }
    }

    /**
     * Only the four exact patterns are recognized; any other pattern prints up to three decimals
     * with trailing zeros dropped. For example, ("%.2f", 3.14159) gives "3.14" and ("%d", 2.5)
     * gives "2.5". The decimal separator follows the default locale.
     */
    public static String formatNumber(String format, double number) {
        String rv;
        rv = decimal3.format(Double_.valueOf(number));
        if (format.equals("%.0f")) {
            rv = integer0.format(Double_.valueOf(number));
        }
        else if (format.equals("%.1f")) {
            rv = oneDecimal.format(Double_.valueOf(number));
        }
        else if (format.equals("%.2f")) {
            rv = twoDecimal.format(Double_.valueOf(number));
        }
        else if (format.equals("%.3f")) {
            rv = threeDecimal.format(Double_.valueOf(number));
        }
        return rv;
    }
}
