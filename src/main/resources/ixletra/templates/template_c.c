/* OPA${instanceNumber} driver: each function writes the registers of one initializer. */
#include <xc.h>
#include "opa${instanceNumber}.h"
<#list initializers as init>

void OPA${instanceNumber}_${init.name}(void)
{
<#list init.registers as register>
    ${register.name} = ${register.value};
</#list>
}
</#list>
