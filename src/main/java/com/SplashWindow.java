package com;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Represents a splash window for the program.
 */
public final class SplashWindow extends Window {
    private static final Class ownClass = SplashWindow.class;

    /** Logger for log messages. */
    public static Logger log = Logger.getLogger(SplashWindow.ownClass.getName());

    private Image splashImage;
    private BufferedImage screenshot;
    private MainFrame painter;

    /**
     * Creates a new SplashWindow object.
     * 
     * @param filename
     *            Path to the splash image to load.
     * @param parent
     *            Parent main frame object set for splash screen render.
     * @param screenCapture
     *            True if the splash screen should represent a screen capture.
     */
    public SplashWindow(String filename, MainFrame parent, boolean screenCapture) {
        // A Window needs an owner, so a new Frame is created just for that.
        super(new Frame());

        this.painter = parent;

        Toolkit toolkit = Toolkit.getDefaultToolkit();
        URL url;

        // load our splash screen here...
        if ((url = this.getClass().getResource(
                filename)) == null) {
            log.log(Level.SEVERE, "Could not find splash image: " + filename);
            System.exit(1);
        }

        this.splashImage = toolkit.getImage(url);

        if (this.splashImage == null) {
            log.log(Level.SEVERE, "Could not load splash image!");
            System.exit(1);
        }

        // wait for the Image to be preloaded
        MediaTracker tracker = new MediaTracker(this);

        tracker.addImage(this.splashImage, 0);

        try {
            tracker.waitForID(0);
        }
        catch (InterruptedException e) {
            log.log(Level.WARNING, "Splash image loading interrupted", e);
        }

        // place ourselves in the center of the screen
        this.toFront();

        this.setSize(new Dimension(
            this.splashImage.getWidth(null),
            this.splashImage.getHeight(null)
            ));

        AppUtils.centerWindow(this);

        // The capture is taken after sizing and centering, so it covers exactly the screen area
        // behind the window. The splash is drawn over it, so transparent parts show the desktop.
        // If Robot fails, the plain image is used.
        if (screenCapture) {
            try {
                Robot bot = new Robot();

                screenshot = bot.createScreenCapture(getBounds());

                Graphics g = screenshot.getGraphics();

                g.drawImage(splashImage, 0, 0, null);
                g.dispose();

                this.splashImage = screenshot;
            }
            catch (AWTException e) {
                e.printStackTrace();
            }
        }

        // now, make our window visible
        this.setVisible(true);
        // Paints at once instead of waiting for a later repaint.
        this.update(this.getGraphics());
    }

    /**
     * Paints the image.
     * 
     * @param g
     *            Graphics context to paint to.
     */
    public final void paint(Graphics g) {
        // Get the Graphics2D
        Graphics2D g2d = (Graphics2D) g;

        // Draw images
        g2d.drawImage(this.splashImage, 0, 0, null);

        // Draw overlay
        int width = getWidth();
        getHeight();
        // The parent frame draws its overlay on every paint, so painter must not be null.
        this.painter.paintSplash(g2d, width);
    }
}
