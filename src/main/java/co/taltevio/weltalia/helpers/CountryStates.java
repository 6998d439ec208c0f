/*
 * Builds three fixed lookup tables at class load time: countries, US states and territories, and
 * Canadian provinces and territories. Each table maps a two-letter code to a display name read
 * from the app's string resources, and is then copied into a parallel list of ListItem rows whose
 * id is the code and whose content is the name. All six collections are held in static final
 * fields, filled once by the static initializer and then only handed out by the getters, so every
 * caller shares the same instances. The CANADA and USA constants are country codes that callers
 * can compare against to pick which state table applies.
 */
package co.taltevio.weltalia.helpers;

import android.content.res.Resources;

import co.taltevio.weltalia.R;
import co.taltevio.weltalia.custom.WeltaliaApp;
import co.taltevio.weltalia.custom.BiHashMap;
import co.taltevio.weltalia.models.ListItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds no per-instance state: everything lives in static fields that the static block below fills
 * the first time the class is used. Accessing any member therefore triggers the resource reads, so
 * the class must not be touched before the application object that supplies the Resources is
 * ready.
 */
public class CountryStates {

    /**
     * Matches the key used for Canada in the country table, so a selected country id equal to this
     * value pairs with the Canadian table and list. The same string "CA" is also a key in the US
     * table (California), which is why callers must choose the table first and look up the code
     * second.
     */
    public static final String CANADA = "CA";
    /**
     * Matches the key used for the United States in the country table; a selected country equal to
     * this value pairs with the US state table and list.
     */
    public static final String USA = "US";

    /**
     * Country code to localized country name, 249 entries as written. The keys are the two-letter
     * codes callers store; the values are whatever the string resources hold for the locale active
     * when the class was initialised.
     */
    private static final BiHashMap<String, String> countries;
    /**
     * US code to name table. It covers the 50 states plus DC and six territories, 57 entries in
     * all. Several codes here also occur as country codes with another meaning, such as "AL", "GA"
     * or "IN", so a code is only meaningful together with the table it came from.
     */
    private static final BiHashMap<String, String> usaStates;
    /**
     * Canadian province and territory code to name table, 13 entries as written.
     */
    private static final BiHashMap<String, String> canadaStates;
    /**
     * Row form of the country table for list-based UI. Each row's id is the code and its content
     * is the display name. It is built from the map, so it always has the same entries as the map
     * had at build time.
     */
    private static final List<ListItem> countryList;
    /**
     * Row form of the US table, built the same way as the country list.
     */
    private static final List<ListItem> usaStateList;
    /**
     * Row form of the Canadian table, built the same way as the country list.
     */
    private static final List<ListItem> canadaStateList;

    static {

        // The map has to exist before the puts below, and it is created in the static block rather
        // than at the field declaration so that all six final fields get their values in one place
        // and in a set order.
        countries = new BiHashMap<>();
        // getString resolves each name for the configuration current at this moment. Because the
        // results are stored in static final fields, a later change of app language is not
        // reflected until the process restarts. If this call throws, the static block fails, class
        // initialisation fails with ExceptionInInitializerError, and every later use of the class
        // fails as well.
        final Resources res = WeltaliaApp.getInstance().getResources();
        // Keys are unique within this block as written. Adding an entry whose key already exists
        // would go through BiHashMap.put, whose handling of duplicates decides which name wins, so
        // check for a clash before appending.
        countries.put("AD", res.getString(R.string.country_andorra));
        countries.put("AE", res.getString(R.string.country_united_arab_emirates));
        countries.put("AF", res.getString(R.string.country_afghanistan));
        countries.put("AG", res.getString(R.string.country_antigua_and_barbuda));
        countries.put("AI", res.getString(R.string.country_anguilla));
        countries.put("AL", res.getString(R.string.country_albania));
        countries.put("AM", res.getString(R.string.country_armenia));
        countries.put("AN", res.getString(R.string.country_netherlands_antilles));
        countries.put("AO", res.getString(R.string.country_angola));
        countries.put("AQ", res.getString(R.string.country_antarctica));
        countries.put("AR", res.getString(R.string.country_argentina));
        countries.put("AS", res.getString(R.string.country_american_samoa));
        countries.put("AT", res.getString(R.string.country_austria));
        countries.put("AU", res.getString(R.string.country_australia));
        countries.put("AW", res.getString(R.string.country_aruba));
        countries.put("AX", res.getString(R.string.country_aland_islands));
        countries.put("AZ", res.getString(R.string.country_azerbaijan));
        countries.put("BA", res.getString(R.string.country_bosnia_and_herzegovina));
        countries.put("BB", res.getString(R.string.country_barbados));
        countries.put("BD", res.getString(R.string.country_bangladesh));
        countries.put("BE", res.getString(R.string.country_belgium));
        countries.put("BF", res.getString(R.string.country_burkina_faso));
        countries.put("BG", res.getString(R.string.country_bulgaria));
        countries.put("BH", res.getString(R.string.country_bahrain));
        countries.put("BI", res.getString(R.string.country_burundi));
        countries.put("BJ", res.getString(R.string.country_benin));
        countries.put("BL", res.getString(R.string.country_saint_barthelemy));
        countries.put("BM", res.getString(R.string.country_bermuda));
        countries.put("BN", res.getString(R.string.country_brunei));
        countries.put("BO", res.getString(R.string.country_bolivia));
        countries.put("BQ", res.getString(R.string.country_bonaire_sint_eustatius_and_saba));
        countries.put("BR", res.getString(R.string.country_brazil));
        countries.put("BS", res.getString(R.string.country_bahamas));
        countries.put("BT", res.getString(R.string.country_bhutan));
        countries.put("BV", res.getString(R.string.country_bouvet_island));
        countries.put("BW", res.getString(R.string.country_botswana));
        countries.put("BY", res.getString(R.string.country_belarus));
        countries.put("BZ", res.getString(R.string.country_belize));
        // This key is the same value as CANADA, which is how a country selection is tied to the
        // Canadian table.
        countries.put("CA", res.getString(R.string.country_canada));
        countries.put("CC", res.getString(R.string.country_cocos_islands));
        countries.put("CD", res.getString(R.string.country_the_democratic_republic_of_congo));
        countries.put("CF", res.getString(R.string.country_central_african_republic));
        countries.put("CG", res.getString(R.string.country_congo));
        countries.put("CH", res.getString(R.string.country_switzerland));
        countries.put("CI", res.getString(R.string.country_cote_d_ivoire));
        countries.put("CK", res.getString(R.string.country_cook_islands));
        countries.put("CL", res.getString(R.string.country_chile));
        countries.put("CM", res.getString(R.string.country_cameroon));
        countries.put("CN", res.getString(R.string.country_china));
        countries.put("CO", res.getString(R.string.country_colombia));
        countries.put("CR", res.getString(R.string.country_costa_rica));
        countries.put("CU", res.getString(R.string.country_cuba));
        countries.put("CV", res.getString(R.string.country_cape_verde));
        countries.put("CW", res.getString(R.string.country_curacao));
        countries.put("CX", res.getString(R.string.country_christmas_island));
        countries.put("CY", res.getString(R.string.country_cyprus));
        countries.put("CZ", res.getString(R.string.country_czech_republic));
        countries.put("DE", res.getString(R.string.country_germany));
        countries.put("DJ", res.getString(R.string.country_djibouti));
        countries.put("DK", res.getString(R.string.country_denmark));
        countries.put("DM", res.getString(R.string.country_dominica));
        countries.put("DO", res.getString(R.string.country_dominican_republic));
        countries.put("DZ", res.getString(R.string.country_algeria));
        countries.put("EC", res.getString(R.string.country_ecuador));
        countries.put("EE", res.getString(R.string.country_estonia));
        countries.put("EG", res.getString(R.string.country_egypt));
        countries.put("EH", res.getString(R.string.country_western_sahara));
        countries.put("ER", res.getString(R.string.country_eritrea));
        countries.put("ES", res.getString(R.string.country_spain));
        countries.put("ET", res.getString(R.string.country_ethiopia));
        countries.put("FI", res.getString(R.string.country_finland));
        countries.put("FJ", res.getString(R.string.country_fiji));
        countries.put("FK", res.getString(R.string.country_falkland_islands));
        countries.put("FM", res.getString(R.string.country_micronesia));
        countries.put("FO", res.getString(R.string.country_faroe_islands));
        countries.put("FR", res.getString(R.string.country_france));
        countries.put("GA", res.getString(R.string.country_gabon));
        countries.put("GB", res.getString(R.string.country_united_kingdom));
        countries.put("GD", res.getString(R.string.country_grenada));
        countries.put("GE", res.getString(R.string.country_georgia));
        countries.put("GF", res.getString(R.string.country_french_guiana));
        countries.put("GG", res.getString(R.string.country_guernsey));
        countries.put("GH", res.getString(R.string.country_ghana));
        countries.put("GI", res.getString(R.string.country_gibraltar));
        countries.put("GL", res.getString(R.string.country_greenland));
        countries.put("GM", res.getString(R.string.country_gambia));
        countries.put("GN", res.getString(R.string.country_guinea));
        countries.put("GP", res.getString(R.string.country_guadeloupe));
        countries.put("GQ", res.getString(R.string.country_equatorial_guinea));
        countries.put("GR", res.getString(R.string.country_greece));
        countries.put("GS", res.getString(R.string.country_south_georgia_and_the_south_sandwich_islands));
        countries.put("GT", res.getString(R.string.country_guatemala));
        countries.put("GU", res.getString(R.string.country_guam));
        countries.put("GW", res.getString(R.string.country_guinea_bissau));
        countries.put("GY", res.getString(R.string.country_guyana));
        countries.put("HK", res.getString(R.string.country_hong_kong));
        countries.put("HM", res.getString(R.string.country_heard_island_and_mcdonald_islands));
        countries.put("HN", res.getString(R.string.country_honduras));
        countries.put("HR", res.getString(R.string.country_croatia));
        countries.put("HT", res.getString(R.string.country_haiti));
        countries.put("HU", res.getString(R.string.country_hungary));
        countries.put("ID", res.getString(R.string.country_indonesia));
        countries.put("IE", res.getString(R.string.country_ireland));
        countries.put("IL", res.getString(R.string.country_israel));
        countries.put("IM", res.getString(R.string.country_isle_of_man));
        countries.put("IN", res.getString(R.string.country_india));
        countries.put("IO", res.getString(R.string.country_british_indian_ocean_territory));
        countries.put("IQ", res.getString(R.string.country_iraq));
        countries.put("IR", res.getString(R.string.country_iran));
        countries.put("IS", res.getString(R.string.country_iceland));
        countries.put("IT", res.getString(R.string.country_italy));
        countries.put("JE", res.getString(R.string.country_jersey));
        countries.put("JM", res.getString(R.string.country_jamaica));
        countries.put("JO", res.getString(R.string.country_jordan));
        countries.put("JP", res.getString(R.string.country_japan));
        countries.put("KE", res.getString(R.string.country_kenya));
        countries.put("KG", res.getString(R.string.country_kyrgyzstan));
        countries.put("KH", res.getString(R.string.country_cambodia));
        countries.put("KI", res.getString(R.string.country_kiribati));
        countries.put("KM", res.getString(R.string.country_comoros));
        countries.put("KN", res.getString(R.string.country_saint_kitts_and_nevis));
        countries.put("KP", res.getString(R.string.country_north_korea));
        countries.put("KR", res.getString(R.string.country_south_korea));
        countries.put("KW", res.getString(R.string.country_kuwait));
        countries.put("KY", res.getString(R.string.country_cayman_islands));
        countries.put("KZ", res.getString(R.string.country_kazakhstan));
        countries.put("LA", res.getString(R.string.country_laos));
        countries.put("LB", res.getString(R.string.country_lebanon));
        countries.put("LC", res.getString(R.string.country_saint_lucia));
        countries.put("LI", res.getString(R.string.country_liechtenstein));
        countries.put("LK", res.getString(R.string.country_sri_lanka));
        countries.put("LR", res.getString(R.string.country_liberia));
        countries.put("LS", res.getString(R.string.country_lesotho));
        countries.put("LT", res.getString(R.string.country_lithuania));
        countries.put("LU", res.getString(R.string.country_luxembourg));
        countries.put("LV", res.getString(R.string.country_latvia));
        countries.put("LY", res.getString(R.string.country_libya));
        countries.put("MA", res.getString(R.string.country_morocco));
        countries.put("MC", res.getString(R.string.country_monaco));
        countries.put("MD", res.getString(R.string.country_moldova));
        countries.put("ME", res.getString(R.string.country_montenegro));
        countries.put("MF", res.getString(R.string.country_saint_martin));
        countries.put("MG", res.getString(R.string.country_madagascar));
        countries.put("MH", res.getString(R.string.country_marshall_islands));
        countries.put("MK", res.getString(R.string.country_macedonia));
        countries.put("ML", res.getString(R.string.country_mali));
        countries.put("MM", res.getString(R.string.country_myanmar));
        countries.put("MN", res.getString(R.string.country_mongolia));
        countries.put("MO", res.getString(R.string.country_macao));
        countries.put("MP", res.getString(R.string.country_northern_mariana_islands));
        countries.put("MQ", res.getString(R.string.country_martinique));
        countries.put("MR", res.getString(R.string.country_mauritania));
        countries.put("MS", res.getString(R.string.country_montserrat));
        countries.put("MT", res.getString(R.string.country_malta));
        countries.put("MU", res.getString(R.string.country_mauritius));
        countries.put("MV", res.getString(R.string.country_maldives));
        countries.put("MW", res.getString(R.string.country_malawi));
        countries.put("MX", res.getString(R.string.country_mexico));
        countries.put("MY", res.getString(R.string.country_malaysia));
        countries.put("MZ", res.getString(R.string.country_mozambique));
        countries.put("NA", res.getString(R.string.country_namibia));
        countries.put("NC", res.getString(R.string.country_new_caledonia));
        countries.put("NE", res.getString(R.string.country_niger));
        countries.put("NF", res.getString(R.string.country_norfolk_island));
        countries.put("NG", res.getString(R.string.country_nigeria));
        countries.put("NI", res.getString(R.string.country_nicaragua));
        countries.put("NL", res.getString(R.string.country_netherlands));
        countries.put("NO", res.getString(R.string.country_norway));
        countries.put("NP", res.getString(R.string.country_nepal));
        countries.put("NR", res.getString(R.string.country_nauru));
        countries.put("NU", res.getString(R.string.country_niue));
        countries.put("NZ", res.getString(R.string.country_new_zealand));
        countries.put("OM", res.getString(R.string.country_oman));
        countries.put("PA", res.getString(R.string.country_panama));
        countries.put("PE", res.getString(R.string.country_peru));
        countries.put("PF", res.getString(R.string.country_french_polynesia));
        countries.put("PG", res.getString(R.string.country_papua_new_guinea));
        countries.put("PH", res.getString(R.string.country_philippines));
        countries.put("PK", res.getString(R.string.country_pakistan));
        countries.put("PL", res.getString(R.string.country_poland));
        countries.put("PM", res.getString(R.string.country_saint_pierre_and_miquelon));
        countries.put("PN", res.getString(R.string.country_pitcairn));
        countries.put("PR", res.getString(R.string.country_puerto_rico));
        countries.put("PS", res.getString(R.string.country_palestine));
        countries.put("PT", res.getString(R.string.country_portugal));
        countries.put("PW", res.getString(R.string.country_palau));
        countries.put("PY", res.getString(R.string.country_paraguay));
        countries.put("QA", res.getString(R.string.country_qatar));
        countries.put("RE", res.getString(R.string.country_reunion));
        countries.put("RO", res.getString(R.string.country_romania));
        countries.put("RS", res.getString(R.string.country_serbia));
        countries.put("RU", res.getString(R.string.country_russia));
        countries.put("RW", res.getString(R.string.country_rwanda));
        countries.put("SA", res.getString(R.string.country_saudi_arabia));
        countries.put("SB", res.getString(R.string.country_solomon_islands));
        countries.put("SC", res.getString(R.string.country_seychelles));
        countries.put("SD", res.getString(R.string.country_sudan));
        countries.put("SE", res.getString(R.string.country_sweden));
        countries.put("SG", res.getString(R.string.country_singapore));
        countries.put("SH", res.getString(R.string.country_saint_helena));
        countries.put("SI", res.getString(R.string.country_slovenia));
        countries.put("SJ", res.getString(R.string.country_svalbard_and_jan_mayen));
        countries.put("SK", res.getString(R.string.country_slovakia));
        countries.put("SL", res.getString(R.string.country_sierra_leone));
        countries.put("SM", res.getString(R.string.country_san_marino));
        countries.put("SN", res.getString(R.string.country_senegal));
        countries.put("SO", res.getString(R.string.country_somalia));
        countries.put("SR", res.getString(R.string.country_suriname));
        countries.put("ST", res.getString(R.string.country_sao_tome_and_principe));
        countries.put("SV", res.getString(R.string.country_el_salvador));
        countries.put("SX", res.getString(R.string.country_sint_maarten_dutch_part));
        countries.put("SY", res.getString(R.string.country_syria));
        countries.put("SZ", res.getString(R.string.country_swaziland));
        countries.put("TC", res.getString(R.string.country_turks_and_caicos_islands));
        countries.put("TD", res.getString(R.string.country_chad));
        countries.put("TF", res.getString(R.string.country_french_southern_territories));
        countries.put("TG", res.getString(R.string.country_togo));
        countries.put("TH", res.getString(R.string.country_thailand));
        countries.put("TJ", res.getString(R.string.country_tajikistan));
        countries.put("TK", res.getString(R.string.country_tokelau));
        countries.put("TL", res.getString(R.string.country_timor_leste));
        countries.put("TM", res.getString(R.string.country_turkmenistan));
        countries.put("TN", res.getString(R.string.country_tunisia));
        countries.put("TO", res.getString(R.string.country_tonga));
        countries.put("TR", res.getString(R.string.country_turkey));
        countries.put("TT", res.getString(R.string.country_trinidad_and_tobago));
        countries.put("TV", res.getString(R.string.country_tuvalu));
        countries.put("TW", res.getString(R.string.country_taiwan));
        countries.put("TZ", res.getString(R.string.country_tanzania));
        countries.put("UA", res.getString(R.string.country_ukraine));
        countries.put("UG", res.getString(R.string.country_uganda));
        countries.put("UM", res.getString(R.string.country_united_states_minor_outlying_islands));
        // This key is the same value as USA, which is how a country selection is tied to the US
        // table.
        countries.put("US", res.getString(R.string.country_united_states));
        countries.put("UY", res.getString(R.string.country_uruguay));
        countries.put("UZ", res.getString(R.string.country_uzbekistan));
        countries.put("VA", res.getString(R.string.country_vatican));
        countries.put("VC", res.getString(R.string.country_saint_vincent_and_the_grenadines));
        countries.put("VE", res.getString(R.string.country_venezuela));
        countries.put("VG", res.getString(R.string.country_british_virgin_islands));
        countries.put("VI", res.getString(R.string.country_us_virgin_islands));
        countries.put("VN", res.getString(R.string.country_vietnam));
        countries.put("VU", res.getString(R.string.country_vanuatu));
        countries.put("WF", res.getString(R.string.country_wallis_and_futuna));
        countries.put("WS", res.getString(R.string.country_samoa));
        countries.put("YE", res.getString(R.string.country_yemen));
        countries.put("YT", res.getString(R.string.country_mayotte));
        countries.put("ZA", res.getString(R.string.country_south_africa));
        countries.put("ZM", res.getString(R.string.country_zambia));
        countries.put("ZW", res.getString(R.string.country_zimbabwe));

        // The initial capacity is taken from the finished map, so the list is sized for all 249
        // countries up front and does not need to grow while the loop fills it. The map must be
        // complete before this line for that sizing to hold.
        countryList = new ArrayList<>(countries.size());

        // The list order is the order in which the map's entrySet iterates, not the order of the
        // put calls above. Any sorting that the UI needs has to come from that map's iteration
        // order or be added after this loop.
        for (final Map.Entry<String, String> entry : countries.entrySet()) {
            final ListItem countryItem = new ListItem();
            // The code goes into id and the name into content. Code that reads a selected row back
            // relies on this split, for example an id of "FR" maps back to the country table's
            // key.
            countryItem.setId(entry.getKey());
            countryItem.setContent(entry.getValue());
            countryList.add(countryItem);
        }

        // Built only after the country list is complete; the tables do not depend on each other,
        // so this order only affects which resources are read first.
        usaStates = new BiHashMap<>();
        // The same resources accessor is called again; it runs under the same failure rule as the
        // country block, so an exception here also leaves the class unusable.
        final Resources usaStateRes = WeltaliaApp.getInstance().getResources();
        // As written, each key appears once in this table. "CA" here means California, not Canada,
        // because this table is only consulted once the country is known to be USA.
        usaStates.put("AL", usaStateRes.getString(R.string.usa_alabama));
        usaStates.put("AK", usaStateRes.getString(R.string.usa_alaska));
        usaStates.put("AZ", usaStateRes.getString(R.string.usa_arizona));
        usaStates.put("AR", usaStateRes.getString(R.string.usa_arkansas));
        usaStates.put("CA", usaStateRes.getString(R.string.usa_california));
        usaStates.put("CO", usaStateRes.getString(R.string.usa_colorado));
        usaStates.put("CT", usaStateRes.getString(R.string.usa_connecticut));
        usaStates.put("DE", usaStateRes.getString(R.string.usa_delaware));
        usaStates.put("FL", usaStateRes.getString(R.string.usa_florida));
        usaStates.put("GA", usaStateRes.getString(R.string.usa_georgia));
        usaStates.put("HI", usaStateRes.getString(R.string.usa_hawaii));
        usaStates.put("ID", usaStateRes.getString(R.string.usa_idaho));
        usaStates.put("IL", usaStateRes.getString(R.string.usa_illinois));
        usaStates.put("IN", usaStateRes.getString(R.string.usa_indiana));
        usaStates.put("IA", usaStateRes.getString(R.string.usa_iowa));
        usaStates.put("KS", usaStateRes.getString(R.string.usa_kansas));
        usaStates.put("KY", usaStateRes.getString(R.string.usa_kentucky));
        usaStates.put("LA", usaStateRes.getString(R.string.usa_louisiana));
        usaStates.put("ME", usaStateRes.getString(R.string.usa_maine));
        usaStates.put("MD", usaStateRes.getString(R.string.usa_maryland));
        usaStates.put("MA", usaStateRes.getString(R.string.usa_massachusetts));
        usaStates.put("MI", usaStateRes.getString(R.string.usa_michigan));
        usaStates.put("MN", usaStateRes.getString(R.string.usa_minnesota));
        usaStates.put("MS", usaStateRes.getString(R.string.usa_mississippi));
        usaStates.put("MO", usaStateRes.getString(R.string.usa_missouri));
        usaStates.put("MT", usaStateRes.getString(R.string.usa_montana));
        usaStates.put("NE", usaStateRes.getString(R.string.usa_nebraska));
        usaStates.put("NV", usaStateRes.getString(R.string.usa_nevada));
        usaStates.put("NH", usaStateRes.getString(R.string.usa_new_hampshire));
        usaStates.put("NJ", usaStateRes.getString(R.string.usa_new_jersey));
        usaStates.put("NM", usaStateRes.getString(R.string.usa_new_mexico));
        usaStates.put("NY", usaStateRes.getString(R.string.usa_new_york));
        usaStates.put("NC", usaStateRes.getString(R.string.usa_north_carolina));
        usaStates.put("ND", usaStateRes.getString(R.string.usa_north_dakota));
        usaStates.put("OH", usaStateRes.getString(R.string.usa_ohio));
        usaStates.put("OK", usaStateRes.getString(R.string.usa_oklahoma));
        usaStates.put("OR", usaStateRes.getString(R.string.usa_oregon));
        usaStates.put("PA", usaStateRes.getString(R.string.usa_pennsylvania));
        usaStates.put("RI", usaStateRes.getString(R.string.usa_rhode_island));
        usaStates.put("SC", usaStateRes.getString(R.string.usa_south_carolina));
        usaStates.put("SD", usaStateRes.getString(R.string.usa_south_dakota));
        usaStates.put("TN", usaStateRes.getString(R.string.usa_tennessee));
        usaStates.put("TX", usaStateRes.getString(R.string.usa_texas));
        usaStates.put("UT", usaStateRes.getString(R.string.usa_utah));
        usaStates.put("VT", usaStateRes.getString(R.string.usa_vermont));
        usaStates.put("VA", usaStateRes.getString(R.string.usa_virginia));
        usaStates.put("WA", usaStateRes.getString(R.string.usa_washington));
        usaStates.put("WV", usaStateRes.getString(R.string.usa_west_virginia));
        usaStates.put("WI", usaStateRes.getString(R.string.usa_wisconsin));
        usaStates.put("WY", usaStateRes.getString(R.string.usa_wyoming));
        // Entries from here on are DC and the territories, appended after the 50 states. They sit
        // in the same table, so a UI built from the list offers them alongside the states.
        usaStates.put("DC", usaStateRes.getString(R.string.usa_district_of_columbia));
        // Codes such as "AS", "GU", "MP", "PR", "UM" and "VI" also appear in the country table as
        // their own countries. Whether a stored code means a territory of the USA or a separate
        // country depends on which table it was picked from.
        usaStates.put("AS", usaStateRes.getString(R.string.usa_american_samoa));
        usaStates.put("GU", usaStateRes.getString(R.string.usa_guam));
        usaStates.put("MP", usaStateRes.getString(R.string.usa_northern_mariana_islands));
        usaStates.put("PR", usaStateRes.getString(R.string.usa_puerto_rico));
        usaStates.put("UM", usaStateRes.getString(R.string.usa_united_states_minor_outlying_islands));
        usaStates.put("VI", usaStateRes.getString(R.string.usa_virgin_islands_u_s));

        // Sized from the finished map, so for the 57 entries above the list never resizes.
        usaStateList = new ArrayList<>(usaStates.size());

        // Same conversion as for countries: one ListItem per entry, in entrySet iteration order.
        for (final Map.Entry<String, String> entry : usaStates.entrySet()) {
            final ListItem usaStateItem = new ListItem();
            usaStateItem.setId(entry.getKey());
            usaStateItem.setContent(entry.getValue());
            usaStateList.add(usaStateItem);
        }

        // Canadian table; its codes are separate from the US table even where the strings look
        // alike, such as "NL" here against "NL" for the Netherlands in the country table.
        canadaStates = new BiHashMap<>();
        // Third call to the same resources accessor, so the names here are read under the same
        // locale as the two tables above.
        final Resources canadaStateRes = WeltaliaApp.getInstance().getResources();

        // Each of the 13 keys is unique as written; adding a duplicate would again rely on
        // BiHashMap.put's handling.
        canadaStates.put("AB", canadaStateRes.getString(R.string.ca_alberta));
        canadaStates.put("BC", canadaStateRes.getString(R.string.ca_british_columbia));
        canadaStates.put("ON", canadaStateRes.getString(R.string.ca_ontario));
        canadaStates.put("NL", canadaStateRes.getString(R.string.ca_newfoundland_and_labrador));
        canadaStates.put("NS", canadaStateRes.getString(R.string.ca_nova_scotia));
        canadaStates.put("PE", canadaStateRes.getString(R.string.ca_prince_edward_island));
        canadaStates.put("NB", canadaStateRes.getString(R.string.ca_new_brunswick));
        canadaStates.put("QC", canadaStateRes.getString(R.string.ca_quebec));
        canadaStates.put("MB", canadaStateRes.getString(R.string.ca_manitoba));
        canadaStates.put("SK", canadaStateRes.getString(R.string.ca_saskatchewan));
        canadaStates.put("NT", canadaStateRes.getString(R.string.ca_northwest_territories));
        canadaStates.put("NU", canadaStateRes.getString(R.string.ca_nunavut));
        canadaStates.put("YT", canadaStateRes.getString(R.string.ca_yukon_territory));

        // Sized from the finished map, so for the 13 entries above the list never needs to grow.
        canadaStateList = new ArrayList<>(canadaStates.size());

        // Last conversion loop. Once it ends, all six fields are set and the class finishes
        // initialising; none of them is reassigned after this point.
        for (final Map.Entry<String, String> entry : canadaStates.entrySet()) {
            final ListItem canadaStateItem = new ListItem();
            canadaStateItem.setId(entry.getKey());
            canadaStateItem.setContent(entry.getValue());
            canadaStateList.add(canadaStateItem);
        }
    }

    /**
     * Returns the shared table itself, not a copy, so any put or remove done through the result
     * changes what every later caller sees and also puts it out of step with the country list
     * built from it.
     */
    public static BiHashMap<String, String> getCountryMap() {
        return countries;
    }

    /**
     * Returns the shared US table; the same sharing rule applies as for the country table. Consult
     * it only when the chosen country equals USA, because codes like "CA" mean something else
     * elsewhere.
     */
    public static BiHashMap<String, String> getUsaStateMap() {
        return usaStates;
    }

    /**
     * Returns the shared Canadian table; the same sharing rule applies. Consult it only when the
     * chosen country equals CANADA.
     */
    public static BiHashMap<String, String> getCanadaStateMap() {
        return canadaStates;
    }

    /**
     * Returns the shared mutable list, not a copy. Adding, removing or reordering through it
     * changes the list for every caller and makes it differ from the country table.
     */
    public static List<ListItem> getCountryList() {
        return countryList;
    }

    /**
     * Returns the shared US row list under the same sharing rule as the country list.
     */
    public static List<ListItem> getUsaStateList() {
        return usaStateList;
    }

    /**
     * Returns the shared Canadian row list under the same sharing rule as the country list.
     */
    public static List<ListItem> getCanadaStateList() {
        return canadaStateList;
    }

}
