<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- IFTMIN2I05_LUGARES_ENTREGA_FTABLA: Una linea por lugar de entrega (parte ST): numero de documento y campos -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="ISO-8859-1"/>
<xsl:param name="nullCharacter"/><xsl:param name="separadorColum"/><xsl:param name="saltoLinea"/><xsl:param name="fechaActual"/>
<xsl:template match="/">
<xsl:for-each select="IFTMIN2I05/*/trsd_name.and.address[normalize-space(tred_party.qualifier)='ST']">
<xsl:value-of select="normalize-space(/*/*[1]/trsd_beginning.of.message/tred_document.message.number)"/>
<xsl:call-template name="c"><xsl:with-param name="v" select="tred_party.id.identification"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="tred_name.and.address.line"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="tred_street.and.number.p.o.box"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="tred_city.name"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="tred_country.coded"/></xsl:call-template>
<xsl:value-of select="$saltoLinea"/>
</xsl:for-each>
</xsl:template>
<xsl:template name="c"><xsl:param name="v"/><xsl:value-of select="concat($separadorColum, normalize-space($v))"/>
<xsl:if test="normalize-space($v)=''"><xsl:value-of select="$nullCharacter"/></xsl:if></xsl:template>
</xsl:stylesheet>
