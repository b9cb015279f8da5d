package com.jalvilia.app.model;

import java.io.Serializable;

/**
 * A country, as chosen at registration and shown in the profile.
 */
public class Countries implements Serializable {
    String name;

    public String getName() {
        return name;
    }
}
