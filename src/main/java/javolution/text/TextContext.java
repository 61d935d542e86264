package javolution.text;

import javolution.context.AbstractContext;
import javolution.context.FormatContext;
import javolution.internal.osgi.JavolutionActivator;
import javolution.lang.Configurable;

/**
 * <p> This class represents a context allowing for configurable {@link #getFormat(Class) formatting} of textual representations.</p>
 */
public abstract class TextContext extends FormatContext<TextContext> {

	/**
     * Indicates the default behavior when current context has to be forwarded 
	 * to a newly started service (e.g. hybrid usage under OSGi).
	 */
	public static final Configurable<Boolean> WAIT_FOR_SERVICE = 
		new Configurable<Boolean>(false) {
		// Parses the setting as a boolean and makes it the new default; until configured, the
		// default is false.
		@Override
		public void configure(CharSequence value) {
			setDefaultValue(TypeFormat.parseBoolean(value));
		}
		
	};
	
	/**
	 * Default constructor.
	 */
	protected TextContext() {
	}

	/**
	 * Enters a new scope{link @enterScope()} assuming it will be the current context for all text format requests until
	 * {@link #exit() exited}. 
     * 
	 * @return the new text context.
	 * 
	 * @see FormatContext#enterScope()
	 */
	public static TextContext enter() {
		// Scopes are opened on the context current() returns, so with no context set here the
		// tracker's service becomes the outer scope.
		return current().inner().enterScope(); // Redirects call.
	}

	/**
     * Derives a format for the specified type from the current context.
     * 
     * @param type the type class
     * @return the format suitable for the specified type or <code>null</code> if none.
     * @throws ClassCastException if <code>type</code> does not matches the format
     *         type (safety check).
     * @see TextFormat
     */
	public static <T> TextFormat<T> getFormat(Class<T> type) {
		// Can return null when no format is registered for the type, so callers must check the
		// result.
		return current().getFormatInContext(type); // Redirects call.
	}

	//////////////////////////
	// Abstract Methods.    //
	//////////////////////////

	/**
	 * Returns the format associated to this context for the specified type 
     * class or <code>null</code> if none.
     *
     * @param  type the type class
	 * @return the format suitable for the specified type or <code>null</code> if none.
     * @throws ClassCastException if <code>type</code> does not matches the format
     *         type (safety check).
	 * @see #setFormat(Class, TextFormat)
     * @see TextFormat
     */
	protected abstract <T> TextFormat<T> getFormatInContext(Class<T> type);

	/**
     * Sets the current format for the specified type in the current enclosing 
     * scope to the specified format (or <code>null</code> to 
     * remove the current association). If this association is at the root
     * level it may be declared as {@link Configurable} to be user editable.
     * 
     * @param type the type class
     * @param format the format for the specified type or <code>null</code> 
     *        for no format.
     * @throws ClassCastException if <code>type</code> does not matches the format
     *         type (safety check).
     * @see TextFormat 
     */
	public abstract <T> void setFormat(Class<T> type, TextFormat<T> format);

	/**
     * Returns the current context.
     */
	protected static TextContext current() {
		// A context set in AbstractContext takes precedence over the tracker service.
		TextContext context = AbstractContext.current(TextContext.class);
		if (context != null) return context;
		// WAIT_FOR_SERVICE is read on every call, so a later configure() changes how lookups made
		// after it behave.
		return JavolutionActivator.TEXT_CONTEXT_TRACKER.getService(WAIT_FOR_SERVICE
				.getDefaultValue());		
	}

}
