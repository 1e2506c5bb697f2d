/*
 * Wraps every backend call the app makes in one Spring RestTemplate whose root address comes from
 * the base_uri string resource. Each method joins base with a path and fills the {name}
 * placeholders from its arguments in order, or from a map. The converters then turn the reply into
 * entity objects, entity arrays or raw text. The constructor is package-private, so instances come
 * only through AndroidServerFactory. Every call blocks until the reply arrives or an exception is
 * thrown.
 */
package com.dalsatec.android.api;

import android.content.Context;

import com.dalsatec.android.R;
import com.dalsatec.android.app.MainApplication;
import com.dalsatec.android.entity.Medal;
import com.dalsatec.android.entity.Members;
import com.dalsatec.android.entity.Olympic;
import com.dalsatec.android.entity.Quiz;
import com.dalsatec.android.entity.QuizAnswer;
import com.dalsatec.android.entity.Version;
import com.dalsatec.android.entity.Wikipedia;

import java.io.IOException;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJacksonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * The backend's REST API (JSON through Jackson). A refused request throws a RestClientException:
 * HttpServerErrorException for a 500, whose body holds the backend's message.
 */
public class AndroidServer {

	/**
	 * Root that every path is appended to with no separator, so it must end with a slash for
	 * "api/..." to join correctly.
	 */
	private final String base;
	private final RestTemplate rest = new RestTemplate();

	AndroidServer() {
		base = MainApplication.getInstance().getString(R.string.base_uri);
		// Text first, so a String reply is taken as it comes.
		rest.getMessageConverters().add(new StringHttpMessageConverter());
		// Converters are tried in list order, and this one maps JSON bodies onto the entity
		// classes and arrays.
		rest.getMessageConverters().add(new MappingJacksonHttpMessageConverter());
	}

	/** The medal table of a year, in rank order. */
	public Medal[] getMedals(String year) throws IOException {
		return rest.getForObject(base + "api/medals/{year}", Medal[].class, year);
	}

	/** type 0 registers the member, type 1 logs in with its e-mail and password. */
	public Members getMembers(Members member, int type) throws IOException {
		// Any type other than 0 logs in, so both 1 and 5 go to "api/members/login".
		String path = type == 0 ? "api/members/register" : "api/members/login";
		return rest.postForObject(base + path, member, Members.class);
	}

	/** Updates name, sex and mobile of member.getMemberId(). */
	public Members putMembers(Members member) throws IOException {
		// RestTemplate.put returns nothing, so exchange is used to get the updated member back
		// from the ResponseEntity body; {id} is filled from member.getMemberId().
		return rest.exchange(base + "api/members/{id}", HttpMethod.PUT,
				new HttpEntity<Members>(member), Members.class,
				member.getMemberId()).getBody();
	}

	/** The open quiz questions. */
	public Quiz[] getQuiz(int memberId) throws IOException {
		return rest.getForObject(base + "api/quiz?memberId={id}", Quiz[].class, memberId);
	}

	/** The backend's reply text: a "code" per answer, empty when no quiz is open. */
	public String postQuiz(int memberId, QuizAnswer[] answers) throws IOException {
		// The answers array is sent as the JSON body, and the reply is read through the string
		// converter as raw text rather than parsed.
		String reply = rest.postForObject(base + "api/quiz?memberId={id}", answers,
				String.class, memberId);
		// A missing body becomes the empty string, so callers can test isEmpty() without a null
		// check.
		return reply == null ? "" : reply;
	}

	/**
	 * type 0: events of vars "date" (yyyy-MM-dd), narrowed by vars "code" (a sport's code or
	 * name); type 2: events of sport code vars "code"; type 3: events matching vars "criteria".
	 */
	public Olympic[] getOlympic(Context context, int type, Map<String, String> vars)
			throws IOException {
		// For type 3 with vars {criteria=x} this builds base +
		// "api/olympic/3?criteria={criteria}&", which ends in a trailing "&"; with several keys
		// their order follows the map's iteration order.
		StringBuilder url = new StringBuilder(base + "api/olympic/" + type + "?");
		for (String key : vars.keySet()) {
			// Only placeholders go into the text, and RestTemplate expands and URI-encodes the
			// values later.
			url.append(key).append("={").append(key).append("}&");
		}
		// This Map overload of getForObject fills each {key} from vars by name rather than by
		// position.
		return rest.getForObject(url.toString(), Olympic[].class, vars);
	}

	/** One event in full, its attrs included. */
	public Olympic getDetail(Integer id) throws IOException {
		return rest.getForObject(base + "api/detail/{id}", Olympic.class, id);
	}

	/** Rows first..first+max-1 of a news section, newest first. */
	public Wikipedia[] getWikipedia(int type, int first, int max) throws IOException {
		// first and max page through the list: first=20, max=10 asks for rows 20 to 29.
		return rest.getForObject(base + "api/news/{type}?first={first}&max={max}",
				Wikipedia[].class, type, first, max);
	}

	/** The latest version of the app. */
	public Version getCheckUpdates() throws IOException {
		// The url of the returned Version is the file that UpdateManager downloads.
		return rest.getForObject(base + "api/version", Version.class);
	}
}
