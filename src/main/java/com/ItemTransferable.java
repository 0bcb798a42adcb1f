/*
 * Clipboard and drag payload for a list of items, offered either as the list itself or as
 * tab-separated text. Each instance advertises the string flavor plus the one list flavor it was
 * built with. getTransferData returns the list for any of the three list flavors. For the string
 * flavor it returns a header line followed by one line per FoodEntry.
 */
package com;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class ItemTransferable
implements Transferable
{
    public List items;
    public DataFlavor[] flavors;

    /**
     * Both food list flavors use the same class and the same name, "Food list".
     */
    public static DataFlavor foodListFlavor = new DataFlavor(
            new ArrayList().getClass(), "Food list");
    public static DataFlavor foodListAltFlavor = new DataFlavor(
            new ArrayList().getClass(), "Food list");

    public static DataFlavor dayFoodListFlavor = new DataFlavor(
            new ArrayList().getClass(), "Day Food list");


    public ItemTransferable(List items, DataFlavor aFlavor)
    {
        this.items = items;
        flavors = new DataFlavor[] {
            DataFlavor.stringFlavor, aFlavor
        };
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        // Flavors are matched by human-presentable name only, so a request for either "Food list"
        // flavor is accepted when one of them was supplied.
        for (DataFlavor dataFlavor : flavors)
        {
            if (dataFlavor.getHumanPresentableName()
                    .equals(flavor.getHumanPresentableName()))
                return true;
        }
        return false;
    }

    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException
    {

        if (!flavor.equals(foodListFlavor) &&
                !flavor.equals(foodListAltFlavor) &&
                !flavor.equals(dayFoodListFlavor))
        {
            if (flavor.equals(DataFlavor.stringFlavor))
            {
                // One row builder is cleared and reused for each entry.
                CsvRowBuilder row = new CsvRowBuilder();
                StringBuffer buffer = new StringBuffer();
                
                FoodEntry.writeHeaders(row);
                buffer.append(row.toCsvLine("\t"));
                buffer.append("\n");

                // Here the list must hold only FoodEntry objects, or the cast throws
                // ClassCastException.
                for (FoodEntry e : (List<FoodEntry>)items)
                {
                    row.clear();
                    e.write(row);
                    buffer.append(row.toCsvLine("\t"));
                    buffer.append("\n");
                }

                return buffer.toString();
            }
            // Any other flavor throws UnsupportedFlavorException.
            throw new UnsupportedFlavorException(flavor);
        }
        return items;
    }
}
