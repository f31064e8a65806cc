/* OPA${instanceNumber} driver: one function per initializer. */
#ifndef OPA${instanceNumber}_H
#define OPA${instanceNumber}_H
<#list initializers as init>

<#if init.comment?has_content>
/* ${init.comment} */
</#if>
void OPA${instanceNumber}_${init.name}(void);
</#list>

#endif
