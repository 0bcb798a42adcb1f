/*
 * Header panel that shows the current view's title on the left and the active user's name on the
 * right, painted on a rounded gradient background. It registers with the listener registry for
 * three event types and updates the title or the name in handleEvent. Clicking the name opens a
 * popup of users. Picking a user switches the day controller's profile, and the More entry opens
 * the user dialog.
 */
package com;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.RoundRectangle2D;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public final class UserSwitcher extends BasePanel implements EventHandler {
    /**
     * The icon is loaded once when the class initializes, so the action manager must be available
     * by then.
     */
    private static Icon USER_ICON = ServiceLocator.getActionManager().getIcon("UserIcon");
    private AntialiasedLabel titleLabel;
    private AntialiasedLabel nameLabel;
    private ClickablePanel buttonPanel;
    private Color accentColor;

    public UserSwitcher(Color accentColor) {
    	super();
        DayController handler;
        ListenerRegistry prefs;
        // The panel is not opaque, so the area outside the rounded rectangle shows the parent's
        // background.
        setOpaque(false);
        this.accentColor = accentColor;
        titleLabel = new AntialiasedLabel();
        nameLabel = new AntialiasedLabel();
        nameLabel.setBorder(new EmptyBorder(1, 5, 1, 5));
        buttonPanel = new ClickablePanel();
        buttonPanel.add(nameLabel);
        buttonPanel.setOpaque(false);
        Font defaultFont = titleLabel.getFont();
        // The title font is bold at 1.5 times the default size, so a 12-point font becomes 18
        // points.
        Font boldFont = defaultFont.deriveFont(Font.BOLD, (float) (defaultFont.getSize() * 1.5));
        titleLabel.setFont(boldFont);
        Font smallFont = nameLabel.getFont();
        // The name font is bold at 1.2 times its own default size, so 12 points becomes 14.4
        // points.
        Font defaultSmallFont = smallFont.deriveFont(Font.BOLD, (float) (smallFont.getSize() * 1.2));
        nameLabel.setFont(defaultSmallFont);
        titleLabel.setForeground(Color.white);
        nameLabel.setForeground(Color.white);
        setLayout(new BorderLayout());
        add(titleLabel, BorderLayout.WEST);
        add(buttonPanel, BorderLayout.EAST);
        setBorder(new EmptyBorder(2, 5, 2, 5));
        handler = ServiceLocator.getDayController();
        prefs = ServiceLocator.getListenerRegistry();
        // These three registrations match the types handleEvent checks. CommandEvent updates the
        // title; UserSwitchedEvent and ObjectHolder reload the name.
        prefs.register(this, CommandEvent.class);
        prefs = ServiceLocator.getListenerRegistry();
        prefs.register(this, UserSwitchedEvent.class);
        prefs = ServiceLocator.getListenerRegistry();
        prefs.register(this, ObjectHolder.class);
        // The name is set once here, and later changes arrive through handleEvent.
        nameLabel.setText(handler.getProfile().name);
        nameLabel.setHorizontalTextPosition(SwingConstants.LEFT);
        nameLabel.setIcon(USER_ICON);
        buttonPanel.setToolTipText("Switch User");
        buttonPanel.addActionListener( new ActionListener() {
        	public final void actionPerformed( final ActionEvent event ) {
        		final List users = ServiceLocator.getDatabase().getUser().findAll();
        		ActionListener listener = new ActionListener() {
        			public final void actionPerformed( final ActionEvent menuEvent ) {
        				UserSwitcher.forwardMenuAction( UserSwitcher.this, menuEvent );
        			}
        		};
        		JPopupMenu menu = new JPopupMenu();
        		// At most ten users are listed. Each entry is checked when its id matches the
        		// current profile id, and it carries its UserProfile as the USER client property.
        		for ( int index=0; index<Math.min( users.size(), 10 ); ++index ) {
        			String userName = ( (UserProfile) users.get( index ) ).name;
        			JCheckBoxMenuItem menuItem = new JCheckBoxMenuItem( userName, ( (UserProfile) users.get( index ) ).id == ServiceLocator.getDayController().getProfileId() );
        			menuItem.putClientProperty( "USER", users.get( index ) );
        			menuItem.addActionListener( listener );
        			menu.add( menuItem );
        		}
        		// A More entry, marked by the MORE client property, is added only when there are
        		// more than ten users.
        		if ( users.size() > 10 ) {
        			JMenuItem moreItem = new JMenuItem( "More..." );
        			moreItem.putClientProperty( "MORE", java.lang.Boolean.valueOf( true ) );
        			moreItem.addActionListener( listener );
        			menu.add( moreItem );
        		}
        		// The popup opens 5 pixels right of and below the button panel's top-left corner.
        		menu.show( getButtonPanel( UserSwitcher.this ), 5, 5 );
        	}
        });
    }

    private static void handleMenuAction( final ActionEvent actionEvent ) {
    	JMenuItem item = (JMenuItem) actionEvent.getSource();
    	// The MORE property is checked first, and any other item is taken to carry a USER profile.
    	if ( item.getClientProperty( "MORE" ) != null ) {
    		UserDialog ud = new UserDialog( ServiceLocator.getMainFrame().getFrame() );
    		ud.setVisible( true );
    	} else {
    		UserProfile ud2 = (UserProfile) item.getClientProperty( "USER" );
    		// Picking the user who is already active changes nothing.
    		if ( ud2.id != ServiceLocator.getDayController().getProfileId() ) {
    			ServiceLocator.getDayController().setProfileId( ud2.id );
    		}
    	}
    }

    public final void handleEvent( final ObjectHolder2 objectHolder2 ) {
        if ( objectHolder2 instanceof CommandEvent ) {
            ViewInfo handler = ( (CommandEvent) objectHolder2 ).handler;
            titleLabel.setText( handler.tooltip );
            titleLabel.setIcon( handler.selectedIcon );
        } else if ( objectHolder2 instanceof UserSwitchedEvent || objectHolder2 instanceof ObjectHolder ) {
            DayController handler = ServiceLocator.getDayController();
            nameLabel.setText( handler.getProfile().name );
        }
    }

    public final void paintComponent( final Graphics graphics ) {
        Graphics2D g = (Graphics2D) graphics;
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        // Width and height are reduced by one so the 1-pixel outline stays inside the component,
        // and the corners arc by 7 pixels.
        RoundRectangle2D.Float roundRectangle = new RoundRectangle2D.Float( 0.0f, 0.0f, (float) ( getWidth() - 1 ), (float) ( getHeight() - 1 ), 7.0f, 7.0f );
        // The gradient reaches white only at twice the height, so at a height of 30 the bottom
        // edge is about halfway from the accent color to white.
        g.setPaint( new GradientPaint( 0.0f, 0.0f, accentColor, 0.0f, (float) ( getHeight() * 2 ), Color.WHITE, true ) );
        g.fill( roundRectangle );
        g.setStroke( new BasicStroke( 1.0f ) );
        g.setPaint( accentColor );
        g.draw( roundRectangle );
    }

    public static void forwardMenuAction( UserSwitcher userSwitcher, final ActionEvent actionEvent ) {
        handleMenuAction( actionEvent );
    }

    public static ClickablePanel getButtonPanel( UserSwitcher userSwitcher ) {
        return userSwitcher.buttonPanel;
    }
}
