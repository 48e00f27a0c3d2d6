/*
 * Gives the server base URL and the error report path, as strings.
 */
package com.selrotor;

interface IConfigurationConstants {
    String getBaseUrl();

    String getErrorReportPath();
}
