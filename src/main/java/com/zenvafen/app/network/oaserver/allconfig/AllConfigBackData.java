package com.zenvafen.app.network.oaserver.allconfig;

import java.util.List;
import java.util.Map;

/**
 * The answer of app-manager/app/config: the configuration entries of the user's applications.
 */
public class AllConfigBackData extends BasicConfigBackData<List<Map<String, Object>>> {
}
