package com;

import javax.swing.JPanel;

/**
 * Plain panel base.
 */
public class BasePanel extends JPanel {
}
