package com.zenvafen.app.network.company.result;

/**
 * One company setting; stored by LaunchActivity as "company_" + name.
 */
public class AppCompanyConfig {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
