/*
 * Three shared string constants naming registration states; users compare against these exact
 * values.
 */
package Shared.Util;

public class QuickstartPreferences {

    public static final String REGISTRATION_GENERATING = "registrationGenerating";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String REGISTRATION_READY = "registrationReady";

}
