/*
 * Two constant layout modes, SINGLE and SPLIT, carrying no data.
 */
package app.model;

public enum LayoutMode {

    SINGLE,
    SPLIT
}
