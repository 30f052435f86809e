package ${module};

/*
 * ${classdescription}
 */
public class ${class} {
<#list properties as p>

	//${p.notes1}
	private ${p.type} ${p.name};
</#list>
<#list properties as p>

	public ${p.type} get${p.name?cap_first}() {
		return ${p.name};
	}

	public void set${p.name?cap_first}(${p.type} ${p.name}) {
		this.${p.name} = ${p.name};
	}
</#list>
}
