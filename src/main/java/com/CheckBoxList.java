/*
 * Single-selection list that keeps a checked flag for each element in its own set, apart from the
 * list model, and draws a check or uncheck icon beside each entry. A user toggles an element by
 * double-clicking it, by releasing the mouse over the icon area, or by releasing the space bar on
 * the lead selection, and all three go through toggleAtForward. The setters find elements by
 * equals, change the set and repaint only the affected cell.
 */
package com;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;

public final class CheckBoxList extends ClickableList {
    private static final Icon CHECK_ICON = IconCache.getInstance().getIcon( "/resources/images/check.gif" );
    private static final Icon UNCHECK_ICON = IconCache.getInstance().getIcon( "/resources/images/uncheck.gif" );
    /**
     * Membership uses the elements' equals and hashCode, and the renderer and every query read
     * this set.
     */
    private Set checkedItems;

    public CheckBoxList() {
        super();
        checkedItems = new HashSet();
        setSelectionMode( ListSelectionModel.SINGLE_SELECTION );
        setCellRenderer( new DefaultListCellRenderer() {
            public final Component getListCellRendererComponent( final JList list, final Object value, final int index, final boolean isSelected, final boolean cellHasFocus ) {
            	JLabel label = (JLabel)super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
                // Icons follow set membership, so a checked element shows the check icon whether
                // or not it is selected.
                if ( getCheckedSet( CheckBoxList.this ).contains( value ) ) {
                    label.setIcon( CheckBoxList.getCheckIcon() );
                } else {
                    label.setIcon( CheckBoxList.getUncheckIcon() );
                }
                // NamedItem2 values show their display name, and other values keep the default
                // text.
                if ( value instanceof NamedItem2 ) {
                    label.setText( ( (NamedItem2)value ).getDisplayName() );
                }
                return label;
            }
        });
        addMouseListener( new MouseAdapter() {
            public final void mouseClicked( final MouseEvent mouseEvent ) {
                int selected = getSelectedIndex();
                // Only the second click of a double-click toggles, and only when something is
                // selected.
                if ( selected != -1 && mouseEvent.getClickCount() == 2 ) {
                	toggleAtForward( CheckBoxList.this, selected );
                }
            }
            
            public final void mouseReleased( final MouseEvent mouseEvent ) {
                int selected = getSelectedIndex();
                // A release counts as a click on the icon when x is left of the icon width plus
                // the left inset plus 5. With a 16-pixel icon and a 1-pixel inset, any x below 22
                // toggles.
                if ( selected != -1 && mouseEvent.getX() < ( CheckBoxList.getCheckIcon() ).getIconWidth() + getInsets().left + 5 ) {
                	toggleAtForward( CheckBoxList.this, selected );
                }
            }
        });
        addKeyListener( new KeyListener() {
            public final void keyPressed( final KeyEvent keyEvent ) {
            }
            
            public final void keyTyped( final KeyEvent keyEvent ) {
            }
            
            public final void keyReleased( final KeyEvent keyEvent ) {
                // Key code 32 is the space bar, and the release, not the press, triggers the
                // toggle.
                if ( keyEvent.getKeyCode() == 32 ) {
                    int leadSelectionIndex = getLeadSelectionIndex();
                    if ( leadSelectionIndex != -1 ) {
                        toggleAtForward( CheckBoxList.this, leadSelectionIndex );
                    }
                }
            }
        });
    }

    public final void setChecked( final Object element, final boolean checked ) {
    	// Elements that are not in the model are ignored, so nothing is added to the set for them.
    	int n = indexOf( element );
        if ( n != -1 ) {
            if ( checked ) {
                getCheckedSet( this ).add( element );
            } else {
                getCheckedSet( this ).remove( element );
            }
            // Only the changed cell is repainted, found through its index.
            repaint( getCellBounds( n, n ) );
        }
    }

    public final boolean isChecked( final Object element ) {
        return getCheckedSet( this ).contains( element );
    }

    /**
     * If the element at that index is null, the set is left unchanged.
     */
    public final void setCheckedAt( final int n, final boolean checked ) {
        Object elementAt = getModel().getElementAt( n );
        if ( elementAt != null ) {
            setChecked( elementAt, checked );
        }
    }

    public final boolean isCheckedAt( final int n ) {
    	Object elementAt = getModel().getElementAt( n );
        if ( elementAt != null ) {
            return isChecked( elementAt );
        }
        return false;
    }

    public final void clearChecked() {
        getCheckedSet( this ).clear();
        repaint();
    }

    public final Object[] getCheckedItems() {
    	// The array is sized by the set and filled in model order, so items come out in list order
    	// rather than set order.
    	Object[] array = new Object[( getCheckedSet( this ) ).size()];
    	int index = 0;
        for ( int i=0; i<getModel().getSize(); ++i ) {
            if ( getCheckedSet( this ).contains( getModel().getElementAt( i ) ) ) {
                array[index++] = getModel().getElementAt( i );
            }
        }
        return array;
    }
    
    private void toggleAt( final int n ) {
        Object elementAt = getModel().getElementAt( n );
        if ( elementAt != null ) {
            toggle( elementAt );
        }
    }
    
    private void toggle( final Object element ) {
    	int n = indexOf( element );
        if ( n != -1 ) {
            if ( getCheckedSet( this ).contains( element ) ) {
                getCheckedSet( this ).remove( element );
            } else {
                getCheckedSet( this ).add( element );
            }
            repaint( getCellBounds( n, n ) );
        }
    }
    
    /**
     * A linear scan that returns the first index whose element equals the argument, or -1 if none
     * does.
     */
    private int indexOf( final Object objectHolder ) {
    	int requested_index = -1;
        for ( int i=0; i<getModel().getSize(); ++i ) {
            if ( getModel().getElementAt( i ).equals( objectHolder ) ) {
                requested_index = i;
                break;
            }
        }
        return requested_index;
    }

    /**
     * These static accessors let the anonymous listener and renderer classes reach the private
     * state.
     */
    public static Set getCheckedSet( CheckBoxList checkBoxList ) {
        return checkBoxList.checkedItems;
    }

    public static Icon getCheckIcon() {
        return CheckBoxList.CHECK_ICON;
    }

    public static Icon getUncheckIcon() {
        return CheckBoxList.UNCHECK_ICON;
    }

    public static void toggleAtForward( CheckBoxList checkBoxList, int n ) {
    	checkBoxList.toggleAt( n );
    }
}
