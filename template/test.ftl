package ${module};

/*
 * ${classdescription}
 */
public class ${class} {
<#list properties as p>

	/*
	 * ${p.level} ${p.description}
	 */
	public void ${p.testcase}() {
	}
</#list>
}
