package com.cydavio.gui;

/**
 * On-screen keyboard: PanelControlerMdi only holds it in a field; nothing creates one.
 */
public class OrKeyboard {
}
