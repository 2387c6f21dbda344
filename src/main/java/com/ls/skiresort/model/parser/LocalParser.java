/*
 * Parses data files bundled in the app's assets: each method opens an asset stream through
 * Utils.openStream and hands it to a JSON or XML parser that wraps a newly made handler. Handlers
 * are created per call, so no parse state carries from one call to the next.
 */
package com.ls.skiresort.model.parser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.ls.skiresort.AppSettings;
import com.ls.skiresort.domain.map.ResortMap;
import com.ls.skiresort.domain.profile.LocalConfig;
import com.ls.skiresort.domain.profile.ProfileData;
import com.ls.skiresort.domain.profile.ProfileJHandler;
import com.ls.skiresort.domain.profile.directory.Department;
import com.ls.skiresort.domain.profile.directory.DirectoryXmlHandler;
import com.ls.skiresort.model.xml.getmap.local.ResortMapHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the data files bundled in the application assets.
 */
public class LocalParser {

	private Context mContext;

	public LocalParser(Context context) {
		mContext = context;
	}

	/**
	 * Returns null when the profile asset cannot be opened, because JsonParser returns null for a
	 * null stream.
	 */
	@Nullable
	public ProfileData parseProfile() {
		final ProfileJHandler handler = new ProfileJHandler();
		final JsonParser<ProfileData> parser = new JsonParser<>(handler);
		return parser.parse(Utils.openStream(mContext, LocalConfig.PROFILE_PATH));
	}

	@NonNull
	public List<Department> parseDirectory() {
		// Whatever the parser returns is copied into this list, so callers always get a non-null
		// list that is empty when parsing yields null.
		final List<Department> resultList = new ArrayList<>();
		final DirectoryXmlHandler handler = new DirectoryXmlHandler();
		final XmlParser<List<Department>> parser = new XmlParser<>(handler);
		final List<Department> directory = parser.parse(Utils.openStream(mContext, LocalConfig.DIRECTORY_PATH));
		if (null != directory) {
			resultList.addAll(directory);
		}
		return resultList;
	}

	@Nullable
	public ResortMap parseMapDetails(@Nullable String resortId) {
		final ResortMapHandler resortMapHandler = new ResortMapHandler();
		final XmlParser<ResortMap> parser = new XmlParser<>(resortMapHandler);
		// The resort id, which may be null, goes to AppSettings to choose which map details asset
		// to open.
		return parser.parse(Utils.openStream(mContext, AppSettings.getMapDetailsPath(resortId)));
	}
}
