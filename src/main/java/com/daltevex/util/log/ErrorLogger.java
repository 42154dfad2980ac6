package com.daltevex.util.log;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Logs errors, and shows them to the user where a window can.
 */
public class ErrorLogger {
    private static final ErrorLogger instance = new ErrorLogger();
    /**
     * One logger for the whole package tree, so a handler set on it receives every report.
     */
    private static final Logger logger = Logger.getLogger("com.daltevex");

    public static ErrorLogger getInstance() {
        return instance;
    }

    public void log(Throwable e) {
        // The message is the exception's class and text; the stack trace goes along as the thrown
        // value.
        logger.log(Level.WARNING, e.toString(), e);
    }

    public void log(Component parent, Throwable e) {
        log(e);
    }

    /**
     * Logs the error and shows its message in a dialog over the parent, unless headless.
     */
    public void report(Component parent, Throwable e) {
        log(e);
        // Without a display JOptionPane throws HeadlessException, so the dialog is skipped.
        if (!GraphicsEnvironment.isHeadless()) {
            JOptionPane.showMessageDialog(parent, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Logs the error; returns true when the caller should rethrow it, which it never asks.
     */
    public boolean report(Throwable e) {
        log(e);
        return false;
    }
}
