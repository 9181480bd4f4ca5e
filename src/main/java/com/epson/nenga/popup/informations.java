/*
 * The Gson target for the response body, holding its informations list.
 */
package com.epson.nenga.popup;

import java.util.List;

class informations {
    private List<information> informations;

    public List getInformations() {
        return informations;
    }
}
