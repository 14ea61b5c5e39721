package com.cydavio.gui.frames;

/**
 * Undo history frame: PanelControlerMdi only holds it in a field; nothing creates one.
 */
public class FrameUndo {
}
