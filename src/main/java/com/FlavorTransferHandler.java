/*
 * Swing transfer handler that accepts a drop only when an offered data flavor appears in
 * acceptedFlavors. It offers copying as its only source action and imports nothing itself.
 */
package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

public class FlavorTransferHandler extends TransferHandler
{
    public DataFlavor[] acceptedFlavors = new DataFlavor[0];
 
    /**
     * Flavors match by reference, so the offered array must hold the very DataFlavor instances
     * stored in acceptedFlavors; the empty default array rejects everything.
     */
    public boolean canImport(JComponent comp, DataFlavor[] f)
    {
        boolean canImport = false;

        for (DataFlavor flavor : f)
        {
 
            for (DataFlavor acceptableFlavor : acceptedFlavors)
            {
                if( flavor == acceptableFlavor)  
                {
                    canImport = true;
                    break;           
                }
            }         
            if (canImport) break;
        }        
        return canImport;
    }
    

    public int getSourceActions(JComponent component)
    {
        return TransferHandler.COPY;
    }

    public boolean importData(JComponent component, Transferable transferable)
    {
        // Always returns false, so this class completes no import.
        return false;
    }
}
