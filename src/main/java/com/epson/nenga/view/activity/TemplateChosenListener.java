/*
 * Callback that receives the template a selection flow ended with, plus a Boolean flag.
 */
package com.epson.nenga.view.activity;

import com.epson.nenga.model.Template;

interface TemplateChosenListener {
	void onTemplateChosen(Template template, Boolean isSrgYear);
}
