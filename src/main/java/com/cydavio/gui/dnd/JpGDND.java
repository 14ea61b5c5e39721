package com.cydavio.gui.dnd;

/**
 * Drag and drop panel: PanelControlerMdi only holds it in a field; nothing creates one.
 */
public class JpGDND {
}
