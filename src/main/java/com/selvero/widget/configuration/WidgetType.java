/*
 * Names the widget kinds, with NONE meaning no widget.
 */
package com.selvero.widget.configuration;

public enum WidgetType
{
    NONE,
    WIDGET23,
    WIDGET43;
}
