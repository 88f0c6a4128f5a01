-- sign-in through the UIS server (oauth.UISURL): off until switched to 'true'
INSERT INTO tb_sys_config (f_id, f_key, f_value, f_name, f_type) VALUES
    ('uis-enable', 'oauth.UISEnable', 'false', 'sign in through the UIS server', 1)
ON CONFLICT (f_key) DO NOTHING;
