/*
 * Two filter modes, CATEGORY_FILTER and MULTI_CHOICE.
 */
package app.model;

public enum FilterMode {
    CATEGORY_FILTER,
    MULTI_CHOICE
}
