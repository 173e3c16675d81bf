/*
 * The four directions: up, down, left and right.
 */
package app.model;

public enum Direction {
    UP,
    DOWN,
    LEFT,
    RIGHT
}
