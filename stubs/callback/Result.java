package callback;

/**
 * Stand-in for the outside callback library's Result, the value that a ResultCallback receives.
 */
public interface Result {
}
