/*
 * Parses a JSON array of run objects into RunVO entries carrying only server id, local id and
 * GUID. getRunsHandler wraps getRuns in a JsonHandler that logs JSONException instead of throwing.
 */
package com.ls.requests.locations;

import com.ls.logger.L;
import com.ls.skiresort.domain.tracerecord.database.RunVO;
import com.ls.skiresort.model.util.JsonHandler;
import com.ls.utils.ConvertUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RunHandleUtils {

	public JsonHandler<List<RunVO>> getRunsHandler() {
		return new JsonHandler<List<RunVO>>() {

			List<RunVO> result = new ArrayList<RunVO>();

			@Override
			public void parse(final String js) {
				try {
					result.addAll(getRuns(js));
				} catch (JSONException e) {
					L.e(e.getMessage());
				}
			}

			@Override
			public List<RunVO> getResult() {
				return result;
			}
		};
	}

	public List<RunVO> getRuns(final String jString) throws JSONException {
		List<RunVO> runList = new ArrayList<RunVO>();
		final JSONArray jArray = new JSONArray(jString);
		final int jArraySize = jArray.length();
		for (int i = 0; i < jArraySize; i++) {
			final JSONObject jObject = jArray.getJSONObject(i);
			final RunVO run = new RunVO();

			// optLong yields 0 when a key is absent or cannot be read as a number, so missing ids
			// become 0 rather than failing. original_id goes to the RunVO id.
			run.setServerId(jObject.optLong("server_id"));
			run.setId(jObject.optLong("original_id"));
			// isNull is true for both a missing key and JSON null, so GUID stays unset in either
			// case.
			if (!jObject.isNull("GUID")) {
				final String guid = jObject.optString("GUID");
				run.setGUID(ConvertUtils.convertHexStringToByteArray(guid));
			}

			runList.add(run);
		}
		return runList;
	}
}
