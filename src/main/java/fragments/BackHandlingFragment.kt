package fragments

/**
 * Marks a fragment that handles Back itself: while one is shown, HomeActivity leaves Back to it.
 */
interface BackHandlingFragment
