/*
 * Integer text field that normalizes its text and tells change listeners when the user commits a
 * new value. Pressing Enter, or losing focus for good, runs commitValue. It reparses the text,
 * rewrites it through setValue and fires a ChangeEvent only when the number differs from
 * lastValue.
 */
package com;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public final class NumericField2 extends NumericField {
    public int lastValue;
    public boolean allowNegative;

    public NumericField2( final int n, final boolean b, final boolean allowNegative ) {
        super( n );
        this.allowNegative = allowNegative;
        // The second constructor flag decides whether a minus sign is an allowed character, while
        // allowNegative decides how zero is displayed.
        allowedChars = new StringBuilder().append( "0123456789" ).append( b ? "-" : "" ).toString();
        // Starting at Integer.MIN_VALUE makes the first commit fire for any other value.
        lastValue = Integer.MIN_VALUE;
        installListeners();
    }
    
    private void installListeners() {
        addActionListener( new ActionListener() {
            public final void actionPerformed( final ActionEvent actionEvent ) {
                commitValue();
            }
        });
        addFocusListener( new FocusListener() {
            public final void focusGained( final FocusEvent focusEvent ) {
            }
            
            public final void focusLost( final FocusEvent focusEvent ) {
                boolean temporary = focusEvent.isTemporary();
                // A temporary focus loss, such as to a popup, does not commit.
                if ( !temporary ) {
                    commitValue();
                }
            }
        });
    }

    public final void setValue( final int n ) {
        if ( allowNegative ) {
            // When allowNegative is set, zero shows as empty text, so an empty field and 0 look
            // the same.
            if ( n == 0 ) {
                setText( "" );
            } else {
                setText( String.valueOf( n ) );
            }
        } else {
            setText( String.valueOf( n ) );
        }
    }

    public final int getValue() {
        int n = 0;
        try {
            // Empty or non-numeric text reads as 0.
            n = Integer.parseInt( getText() );
        } catch ( NumberFormatException exception ) {
            n = 0;
        }
        return n;
    }
    
    public final void addChangeListener( final ChangeListener changeListener ) {
        this.listenerList.add( ChangeListener.class, changeListener );
    }
    
    private void fireChange() {
        Object[] array = null;
        ChangeEvent changeEvent = null;
        array = this.listenerList.getListenerList();
        // The listener array holds class and listener pairs, so stepping back by two visits each
        // pair, last registered first. The event is created only once a listener matches.
        for ( int i = array.length - 2; i >= 0; i -= 2 ) {
            if ( array[i] == ChangeListener.class ) {
                if ( changeEvent == null ) {
                    changeEvent = new ChangeEvent( this );
                }
                ( (ChangeListener)array[i + 1] ).stateChanged( changeEvent );
            }
        }
    }

    public final void commitValue() {
        setValue( getValue() );
        if ( getValue() != lastValue ) {
        	fireChange();
            lastValue = getValue();
        }
    }
}
