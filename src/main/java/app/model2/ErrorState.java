/*
 * Holds no fields; only its type distinguishes it as a value.
 */
package app.model2;

public final class ErrorState {}
