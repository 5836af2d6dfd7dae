/*
 * Loads four JSON resources once, in the constructor, into lists that the look-ups scan by id,
 * giving null for an unknown id. The bean builders turn these records into LinkedHashMaps for
 * Gson. On each call they join a work to its author, collections and quotes, and they fill in
 * host, Chinese kind names and dates when the bean is built.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub server's poems: authors, works, collection kinds, collections and quotes, read from the
 * JSON files in stubs/server/data/stubdata/ (on the test class path as "/stubdata/"). Builds the
 * beans the app's Gson models read (WorkDetailModel.WorkBean, AuthorBean, ClassifyModel.CollectionsBean, ...).
 */
final class PoemData {
    static final class Author { int id; String name, dynasty, birthYear, deathYear, intro; }
    static final class Work { int id, authorId; String title, kind, layout, foreword, content, translation, annotation, appreciation; }
    static final class Kind { int id, limit, showOrder; String name, intro, introImg; }
    static final class Coll { int id, kindId, showOrder; String name, shortDesc, desc, introImg; List<Integer> works; }
    static final class Quote { int id, workId; String quote; }
    private static final class AuthorsFile { int version; List<Author> authors; }
    private static final class CollectionsFile { int version; List<Kind> kinds; List<Coll> collections; }

    private static final Map<String, String> KIND_CN = new LinkedHashMap<>();
    static {
        KIND_CN.put("shi", "诗"); KIND_CN.put("ci", "词"); KIND_CN.put("wen", "文");
        KIND_CN.put("qu", "曲"); KIND_CN.put("fu", "赋");
    }

    final int authorsVersion, collectionsVersion;
    final List<Author> authors;
    final List<Work> works;
    final List<Kind> kinds;
    final List<Coll> collections;
    final List<Quote> quotes;
    /** http://127.0.0.1:PORT, for the links the beans carry. */
    String host = "";

    PoemData() {
        Gson gson = new Gson();
        AuthorsFile a = gson.fromJson(read("authors.json"), AuthorsFile.class);
        CollectionsFile c = gson.fromJson(read("collections.json"), CollectionsFile.class);
        authorsVersion = a.version;
        authors = a.authors;
        collectionsVersion = c.version;
        kinds = c.kinds;
        collections = c.collections;
        works = gson.fromJson(read("works.json"), new TypeToken<List<Work>>() {}.getType());
        quotes = gson.fromJson(read("quotes.json"), new TypeToken<List<Quote>>() {}.getType());
    }

    private static String read(String name) {
        try {
            InputStream in = PoemData.class.getResourceAsStream("/stubdata/" + name);
            if (in == null) throw new IOException("not on the class path");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                StringBuilder sb = new StringBuilder();
                char[] buf = new char[4096];
                for (int n; (n = r.read(buf)) > 0; ) sb.append(buf, 0, n);
                return sb.toString();
            }
        } catch (IOException e) {
            throw new IllegalStateException("stub data file missing: " + name, e);
        }
    }

    // ---- look-ups ----

    Author author(int id) {
        for (Author a : authors) if (a.id == id) return a;
        return null;
    }

    Work work(int id) {
        for (Work w : works) if (w.id == id) return w;
        return null;
    }

    Coll collection(int id) {
        for (Coll c : collections) if (c.id == id) return c;
        return null;
    }

    Kind kind(int id) {
        for (Kind k : kinds) if (k.id == id) return k;
        return null;
    }

    List<Work> worksOf(Author a) {
        List<Work> out = new ArrayList<>();
        for (Work w : works) if (w.authorId == a.id) out.add(w);
        return out;
    }

    List<Quote> quotesOfWorks(Collection<Integer> workIds) {
        List<Quote> out = new ArrayList<>();
        for (Quote q : quotes) if (workIds.contains(q.workId)) out.add(q);
        return out;
    }

    int collectionsOf(Work w) {
        int n = 0;
        for (Coll c : collections) if (c.works.contains(w.id)) n++;
        return n;
    }

    static String kindCn(String kind) {
        String cn = KIND_CN.get(kind);
        return cn == null ? kind : cn;
    }

    static String firstLine(String s) {
        if (s == null) return "";
        int i = s.indexOf('\n');
        return i < 0 ? s : s.substring(0, i);
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    // ---- queries ----

    /**
     * works/getListByOptions. optionMap holds lists of strings under option_type_type (kind names
     * 诗/词/... or shi/ci/...), option_type_dynasty, option_type_author (names or ids) and
     * option_type_collections (collection names or ids). An empty or missing list does not filter;
     * blank entries, "全部" and "更多..." are ignored.
     */
    List<Work> worksByOptions(JsonObject options) {
        Set<String> types = optionSet(options, "option_type_type");
        Set<String> dynasties = optionSet(options, "option_type_dynasty");
        Set<String> names = optionSet(options, "option_type_author");
        Set<String> colls = optionSet(options, "option_type_collections");
        List<Work> out = new ArrayList<>();
        for (Work w : works) {
            Author a = author(w.authorId);
            if (!types.isEmpty() && !types.contains(w.kind) && !types.contains(kindCn(w.kind))) continue;
            if (!dynasties.isEmpty() && !dynasties.contains(a.dynasty)) continue;
            if (!names.isEmpty() && !names.contains(a.name) && !names.contains(String.valueOf(a.id))) continue;
            if (!colls.isEmpty()) {
                boolean in = false;
                for (Coll c : collections) {
                    if (c.works.contains(w.id) && (colls.contains(c.name) || colls.contains(String.valueOf(c.id)))) in = true;
                }
                if (!in) continue;
            }
            out.add(w);
        }
        return out;
    }

    private static Set<String> optionSet(JsonObject options, String key) {
        Set<String> out = new HashSet<>();
        JsonElement e = options == null ? null : options.get(key);
        if (e == null || e.isJsonNull()) return out;
        JsonArray arr = new JsonArray();
        if (e.isJsonArray()) arr = e.getAsJsonArray(); else arr.add(e);
        for (JsonElement x : arr) {
            String s = x.isJsonPrimitive() ? x.getAsString().trim() : "";
            if (!s.isEmpty() && !s.equals("全部") && !s.equals("更多...")) out.add(s);
        }
        return out;
    }

    List<Author> searchAuthors(String kw) {
        List<Author> out = new ArrayList<>();
        for (Author a : authors) if (a.name.contains(kw) || a.dynasty.equals(kw)) out.add(a);
        return out;
    }

    List<Work> searchWorks(String kw) {
        List<Work> out = new ArrayList<>();
        for (Work w : works) {
            if (w.title.contains(kw) || author(w.authorId).name.contains(kw) || w.content.contains(kw)) out.add(w);
        }
        return out;
    }

    /** Quotes of the day: five quotes, starting at a place that moves with the date. */
    List<Quote> quotesToday() {
        int n = Math.min(5, quotes.size());
        int start = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % quotes.size();
        List<Quote> out = new ArrayList<>();
        for (int i = 0; i < n; i++) out.add(quotes.get((start + i) % quotes.size()));
        return out;
    }

    // ---- beans, with the field names of the app's models ----

    String wikiUrl(Author a) {
        return host + "/page/author/" + a.id + ".html";
    }

    /** WorkDetailModel.AuthorBean */
    Map<String, Object> authorBean(Author a) {
        List<Work> ws = worksOf(a);
        Map<String, Integer> n = new HashMap<>();
        List<Integer> ids = new ArrayList<>();
        for (Work w : ws) {
            n.put(w.kind, n.containsKey(w.kind) ? n.get(w.kind) + 1 : 1);
            ids.add(w.id);
        }
        Map<String, Object> m = map("id", a.id, "name", a.name, "dynasty", a.dynasty, "birthYear", a.birthYear,
                "deathYear", a.deathYear, "intro", a.intro, "baiduWiki", wikiUrl(a), "worksCount", ws.size());
        for (String k : KIND_CN.keySet()) {
            m.put("works" + Character.toUpperCase(k.charAt(0)) + k.substring(1) + "Count", n.containsKey(k) ? n.get(k) : 0);
        }
        // viewsCount is a fixed 0 and updatedAt is the day of the request, since the stub data
        // keeps neither.
        m.putAll(map("quotesCount", quotesOfWorks(ids).size(), "viewsCount", 0, "updatedAt", today()));
        return m;
    }

    /** AuthorModel.AuthorByDynastyBean */
    Map<String, Object> authorShort(Author a) {
        return map("id", a.id, "name", a.name, "dynasty", a.dynasty, "birthYear", a.birthYear,
                "deathYear", a.deathYear, "shortIntro", shortIntro(a));
    }

    static String shortIntro(Author a) {
        int i = a.intro.indexOf('。');
        return i < 0 ? a.intro : a.intro.substring(0, i + 1);
    }

    /** WorkDetailModel.WorkBean; intro is a one-line note on the work, the appreciation goes into appreciations. */
    Map<String, Object> workBean(Work w) {
        Author a = author(w.authorId);
        // showOrder reuses the work id, and intro is composed from the title, dynasty, author and
        // kind rather than read from the data.
        return map("id", w.id, "title", w.title, "kind", w.kind, "kindCn", kindCn(w.kind), "dynasty", a.dynasty,
                "author", a.name, "authorId", a.id, "authorDesc", shortIntro(a), "authorWorksCount", worksOf(a).size(),
                "baiduWiki", wikiUrl(a), "content", w.content, "contentShort", firstLine(w.content),
                "layout", w.layout == null ? "center" : w.layout, "foreword", w.foreword,
                "translation", w.translation, "annotation", w.annotation, "appreciations", w.appreciation,
                "intro", "《" + w.title + "》，" + a.dynasty + "代" + a.name + "所作" + kindCn(w.kind) + "。", "collectionsCount", collectionsOf(w),
                "quotesCount", quotesOfWorks(Arrays.asList(w.id)).size(), "showOrder", w.id);
    }

    /** SearchAuthorOrWorkModel.SearchWorksBean */
    Map<String, Object> workSearchBean(Work w) {
        Author a = author(w.authorId);
        return map("id", w.id, "title", w.title, "author", a.name, "dynasty", a.dynasty, "kindCn", kindCn(w.kind),
                "content", firstLine(w.content));
    }

    /** ClassifyModel.CollectionKindsBean */
    static Map<String, Object> kindBean(Kind k) {
        // isSelected is always false; nothing here records a selection.
        return map("id", k.id, "name", k.name, "intro", k.intro, "introImg", k.introImg, "limit", k.limit,
                "showOrder", k.showOrder, "isSelected", false);
    }

    /** ClassifyModel.CollectionsBean; kind is the kind's name (the app groups collections by it). */
    Map<String, Object> collectionBean(Coll c) {
        Kind k = kind(c.kindId);
        // onlineData is always true and date is the day of the request, not a stored value.
        return map("id", c.id, "name", c.name, "kind", k.name, "kindId", k.id, "kindIntro", c.shortDesc,
                "shortDesc", c.shortDesc, "desc", c.desc, "introImg", c.introImg, "cover", c.introImg,
                "worksCount", c.works.size(), "quotesCount", quotesOfWorks(c.works).size(),
                "showOrder", c.showOrder, "onlineData", true, "date", today());
    }

    /** CollectionWorkModel.CollectionWorksBean */
    List<Map<String, Object>> collectionWorks(Coll c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (int id : c.works) {
            Work w = work(id);
            Author a = author(w.authorId);
            int order = out.size() + 1;
            out.add(map("id", c.id * 1000 + order, "collection", c.name, "collectionId", c.id, "showOrder", order,
                    "workId", w.id, "workTitle", w.title, "workAuthor", a.name, "workDynasty", a.dynasty,
                    "workKind", kindCn(w.kind), "workContent", w.content));
        }
        return out;
    }

    /** CollectionQuotesModel.CollectionQuotesBean */
    List<Map<String, Object>> collectionQuotes(Coll c) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Quote q : quotesOfWorks(c.works)) {
            Work w = work(q.workId);
            int order = out.size() + 1;
            out.add(map("id", c.id * 1000 + order, "collectionId", c.id, "collectionKindId", c.kindId,
                    "showOrder", order, "quoteId", q.id, "quote", q.quote, "quoteAuthor", author(w.authorId).name,
                    "quoteWork", w.title, "quoteWorkId", w.id));
        }
        return out;
    }

    /** ExtractModel.QuotesBean */
    Map<String, Object> quoteBean(Quote q) {
        Work w = work(q.workId);
        Author a = author(w.authorId);
        return map("id", q.id, "quote", q.quote, "workId", w.id, "workTitle", w.title, "kind", w.kind,
                "author", a.name, "authorId", a.id, "dynasty", a.dynasty, "updatedAt", today());
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
}
