package ${module};

/*
 * ${classdescription}
 */
public class ${class} extends ${parents} {

	public static final String OPURL = "${opurl}";
	public static final String MODE = "${mode}";
	public static final String FORMAT = "${format}";
<#if baseurl??>
	public static final String BASEURL = "${baseurl}";
</#if>
}
