package com.elmezo.flashservice.modle.netresult;

/**
 * An ability of the registration data: {id, name}.
 */
public class AbilitiesTagsResult {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
