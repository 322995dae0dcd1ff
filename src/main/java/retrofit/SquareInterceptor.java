package retrofit;

/**
 * The square backend takes the same headers and failure mapping as the learn backends.
 */
class SquareInterceptor extends LearnInterceptor {
}
