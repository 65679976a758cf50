/*
 * Holds a package-wide static reference to a CountryCodePicker.
 */
package com.hbb20;

public class CommonClass   {
    static CountryCodePicker countryCodePicker;
}
