/*
 * Turns a user home JSON response into a UserHomeInfoEntity. It copies msg and flag, then treats
 * every key of the data object as one user and builds a UserHomeInfo with a nested IdentifyTag and
 * HonorEntity when present. Each field is copied only if its key exists, so absent keys leave the
 * matching field null. Any parse failure is printed and swallowed, so callers always get an
 * entity, possibly partly filled.
 */
package com.seldalor.userhome.entity;

import com.seltanor.common.log.DebugLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class UserHomeInfoFilter {
	private static final String TAG = UserHomeInfoFilter.class.getSimpleName();

	/**
	 * Example: data {"a":{"Name":"x"},"b":{}} gives a list of two infos, the first with name "x"
	 * and the second with every field null. List order follows the key iteration order of the data
	 * object.
	 */
	public static UserHomeInfoEntity filt(JSONObject jsonObject) {
		UserHomeInfoEntity homeUserInfoEntity = new UserHomeInfoEntity();
		// A null argument skips all parsing; the returned entity has no list and msg and flag at
		// their initial values.
		if (null != jsonObject) {
			try {
				if (jsonObject.has("msg")) {
					homeUserInfoEntity.msg = jsonObject.getString("msg");
				}

				if (jsonObject.has("flag")) {
					// getInt throws if flag cannot be read as an int, which jumps to the catch
					// before data is read.
					homeUserInfoEntity.flag = jsonObject.getInt("flag");
				}

				if (jsonObject.has("data")) {

					// Data is taken through getString and parsed again as text, so it must arrive
					// as, or coerce to, a string holding a JSON object.
					JSONObject dataJsonObject = new JSONObject(
							jsonObject.getString("data"));
					Iterator<String> keys = dataJsonObject.keys();
					UserHomeInfo userHomeInfo;
					List<UserHomeInfo> userHomeInfos = new ArrayList<UserHomeInfo>();
					JSONObject userJsonObject = null;
					while (keys.hasNext()) {
						String key = keys.next();
						// Keys are only logged, never stored in the info.
						DebugLog.d(TAG, "key = " + key);
						// getJSONObject throws when a value is not an object. That ends the loop
						// for all remaining users and skips setHomeUserInfos, leaving the list
						// null.
						userJsonObject = dataJsonObject.getJSONObject(key);
						userHomeInfo = new UserHomeInfo();
						if (userJsonObject.has("Name")) {
							userHomeInfo.setName(userJsonObject.getString("Name"));
						}

						if (userJsonObject.has("Follows")) {
							userHomeInfo.setFollows(userJsonObject.getString("Follows"));
						}

						if (userJsonObject.has("SellerVerifyStatus")) {
							userHomeInfo.setSellerVerifyStatus(userJsonObject.getString("SellerVerifyStatus"));
						}

						// The tag is attached only after all its optional parts are read; its
						// TagID is never set here.
						if (userJsonObject.has("IdentifyTag")) {
							JSONObject identifyJsonObject = userJsonObject
									.getJSONObject("IdentifyTag");
							if (null != identifyJsonObject) {
								IdentifyTag identifyTag = new IdentifyTag();
								if (identifyJsonObject.has("Name")) {
									identifyTag.setName(identifyJsonObject
											.getString("Name"));
								}

								if (identifyJsonObject.has("Image1X")) {
									identifyTag.setImage1X(identifyJsonObject
											.getString("Image1X"));
								}

								if (identifyJsonObject.has("Image2X")) {
									identifyTag.setImage2X(identifyJsonObject
											.getString("Image2X"));
								}

								if (identifyJsonObject.has("Image3X")) {
									identifyTag.setImage3X(identifyJsonObject
											.getString("Image3X"));
								}

								if (identifyJsonObject.has("Image4")) {
									identifyTag.setImage4(identifyJsonObject
											.getString("Image4"));
								}

								// Honor fields are assigned directly because HonorEntity has
								// public fields and no setters.
								if (identifyJsonObject.has("Honor")) {
									HonorEntity honorEntity = new HonorEntity();
									JSONObject honorJsonObject = identifyJsonObject.getJSONObject("Honor");
									if (honorJsonObject.has("Picture")) {
										honorEntity.Picture = honorJsonObject.getString("Picture");
									}
									if (honorJsonObject.has("Description")) {
										honorEntity.Description = honorJsonObject.getString("Description");
									}
									if (honorJsonObject.has("Type")) {
										honorEntity.Type = honorJsonObject.getString("Type");
									}
									identifyTag.setHonor(honorEntity);
								}

								userHomeInfo.setIdentifyTag(identifyTag);

							}
						}

						if (userJsonObject.has("MallerVerifyStatus")) {
							userHomeInfo.setMallerVerifyStatus(userJsonObject
									.getString("MallerVerifyStatus"));
						}

						if (userJsonObject.has("NickName")) {
							userHomeInfo.setNickName(userJsonObject
									.getString("NickName"));
						}

						if (userJsonObject.has("Background")) {
							userHomeInfo.setBackground(userJsonObject
									.getString("Background"));
						}

						if (userJsonObject.has("Avatar")) {
							userHomeInfo.setAvatar(userJsonObject
									.getString("Avatar"));
						}

						if (userJsonObject.has("IsFollow")) {
							userHomeInfo.setIsFollow(userJsonObject
									.getString("IsFollow"));
						}

						if (userJsonObject.has("Fans")) {
							userHomeInfo.setFans(userJsonObject
									.getString("Fans"));
						}

						if (userJsonObject.has("MemberID")) {
							userHomeInfo.setMemberID(userJsonObject
									.getString("MemberID"));
						}

						if (userJsonObject.has("MemberRole")) {
							userHomeInfo
									.setMemberRole(userJsonObject.getString("MemberRole"));
						}

						if (userJsonObject.has("IsAdmin")) {
							userHomeInfo
									.setIsAdmin(userJsonObject.getString("IsAdmin"));
						}

						if (userJsonObject.has("Signature")) {
							userHomeInfo.setSignature(userJsonObject
									.getString("Signature"));
						}

						if (userJsonObject.has("Feeds")) {
							userHomeInfo
									.setFeeds(userJsonObject.getString("Feeds"));
						}

						if (userJsonObject.has("Relation")) {
							userHomeInfo.setRelation(userJsonObject.getString("Relation"));
						}

						// A user is added only after every field is read, so a failure midway
						// drops that user along with the rest.
						userHomeInfos.add(userHomeInfo);
					}
					// Set only when the loop finishes, so an empty data object gives an empty list
					// rather than null.
					homeUserInfoEntity.setHomeUserInfos(userHomeInfos);
				}

			} catch (Exception e) {
				// Any failure is printed and swallowed; msg and flag already read before the error
				// stay in the entity.
				e.printStackTrace();
			}
		}
		// Never returns null, whatever the input.
		return homeUserInfoEntity;
	}
}
