<?xml version="1.0" encoding="ISO-8859-1"?>
<!-- IFTMINE03_INSTR_MARCAJE_FTABLA: Una linea por instruccion (texto libre de la cabecera): numero de documento y campos -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
<xsl:output method="text" encoding="ISO-8859-1"/>
<xsl:param name="nullCharacter"/><xsl:param name="separadorColum"/><xsl:param name="saltoLinea"/><xsl:param name="fechaActual"/>
<xsl:template match="/">
<xsl:for-each select="IFTMINE03/*[1]/trsd_free.text">
<xsl:value-of select="normalize-space(/*/*[1]/trsd_beginning.of.message/tred_document.message.number)"/>
<xsl:call-template name="c"><xsl:with-param name="v" select="tred_text.subject.qualifier"/></xsl:call-template>
<xsl:call-template name="c"><xsl:with-param name="v" select="trcd_text.literal/tred_free.text"/></xsl:call-template>
<xsl:value-of select="$saltoLinea"/>
</xsl:for-each>
</xsl:template>
<xsl:template name="c"><xsl:param name="v"/><xsl:value-of select="concat($separadorColum, normalize-space($v))"/>
<xsl:if test="normalize-space($v)=''"><xsl:value-of select="$nullCharacter"/></xsl:if></xsl:template>
</xsl:stylesheet>
